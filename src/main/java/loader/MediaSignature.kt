package loader

import com.bumptech.glide.signature.ObjectKey
import fenvaro.gallery.data.structure.bean.MediaItem

/** Glide's cache key part for a media item: a new key once the file is modified. */
object MediaSignature {
    @JvmStatic
    fun of(item: MediaItem): ObjectKey = ObjectKey("${item.getId()}:${item.getDateModified()}:${item.getSize()}")
}
