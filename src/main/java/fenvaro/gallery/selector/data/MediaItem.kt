package fenvaro.gallery.selector.data

import android.content.ContentUris
import android.net.Uri
import android.os.Parcelable
import android.provider.MediaStore
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import java.io.File

/**
 * A photo or video of the gallery selector: its media-store id (0 when it has none), file path,
 * duration in ms, display name and mime type; outputPath is set when a processed copy exists.
 */
@Parcelize
data class MediaItem(
    val id: Long,
    val path: String,
    val duration: Long,
    val name: String,
    val mimeType: String,
    var outputPath: String? = null,
) : Parcelable {
    @IgnoredOnParcel
    val isVideo: Boolean get() = mimeType.startsWith("video")

    /** Names the item's page for the shared-element transition. */
    @IgnoredOnParcel
    val key: String get() = "$id:$path"

    /** The media-store content uri, or a file uri for an item without an id. */
    @IgnoredOnParcel
    val uri: Uri
        get() = if (id <= 0) Uri.fromFile(File(path)) else ContentUris.withAppendedId(
            if (isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id,
        )
}
