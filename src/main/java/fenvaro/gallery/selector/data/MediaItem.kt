package fenvaro.gallery.selector.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A picked photo or video of the gallery selector: its file path. */
@Parcelize
data class MediaItem(
    val path: String,
) : Parcelable
