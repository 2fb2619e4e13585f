package listener

import fenvaro.gallery.data.structure.bean.MediaItem

/** Told when a change to the media store changed the detail list. */
interface MediaListListener {
    fun onListChanged(mediaList: List<MediaItem>)
    /** Items moved: oldList now stands in the store as newList. */
    fun onItemsReplaced(oldList: List<MediaItem>, newList: List<MediaItem>) {}
    fun onItemUpdated(newItem: MediaItem)
}
