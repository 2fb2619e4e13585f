package ui.gallery

import fenvaro.gallery.data.structure.bean.MediaItem

/**
 * A media grid cell's events (ItemListener: a tap is onItemClick, a long press onItemSelected) and
 * whether its item is selected, which the cell shows.
 */
interface MediaHolderListener : ItemListener {
    fun isItemSelected(item: MediaItem): Boolean
}
