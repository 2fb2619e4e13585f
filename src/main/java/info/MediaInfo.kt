package info

import fenvaro.gallery.data.structure.bean.MediaItem

/** A short description of an item for the detail subtitle: its size in pixels, when known. */
object MediaInfo {
    @JvmStatic
    fun describe(item: MediaItem): String =
        if (item.getWidth() > 0 && item.getHeight() > 0) "${item.getWidth()} × ${item.getHeight()}" else ""
}
