package media

import fenvaro.gallery.data.structure.bean.GalleryItem
import fenvaro.gallery.data.structure.bean.MediaItem
import fenvaro.gallery.data.structure.bean.VideoItem

/** One loaded album: the grid's cells, its photos and videos, and how many of each. */
class MediaResult(
    val displayItems: List<GalleryItem>,
    val mediaItems: List<MediaItem>,
    val imageCount: Int,
    val videoCount: Int,
) {
    companion object {
        /** The grid shows the items themselves; a video is a VideoItem, anything else a photo. */
        @JvmStatic
        fun of(items: List<MediaItem>): MediaResult {
            val videos = items.count { it is VideoItem }
            return MediaResult(items, items, items.size - videos, videos)
        }
    }
}
