package fenvaro.gallery.data.structure.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A folder of photos and videos: its name, its path ("/DCIM/Camera"), its count and newest item. */
@Parcelize
data class AlbumItem(
    val name: String,
    val path: String,
    val count: Int,
    val cover: MediaItem?,
    val albumType: Int = 0,
) : GalleryItem, Parcelable
