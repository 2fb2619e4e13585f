/*
 * Two media checks: isImageOrVideo tests the MIME type prefix, and needsProcessing reads a video's
 * stored width and height to see whether its shorter side exceeds the given definition, e.g. 1920
 * × 1080 with definition 720 gives true.
 */
package filters

import android.media.MediaMetadataRetriever
import fenvaro.gallery.selector.data.MediaItem

fun isImageOrVideo(item: MediaItem): Boolean =
    item.mimeType.startsWith("image/") || item.mimeType.startsWith("video/")

/** A video needs converting when its shorter side is above the definition. */
fun needsProcessing(item: MediaItem, videoDefinition: Int): Boolean {
    // Non-videos return before any retriever is created.
    if (!item.isVideo) return false
    val retriever = MediaMetadataRetriever()
    return try {
        retriever.setDataSource(item.path)
        // Missing or non-numeric metadata counts as 0, so a video of unknown size never needs
        // processing.
        val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0
        val height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0
        minOf(width, height) > videoDefinition
    } catch (e: RuntimeException) {
        false
    } finally {
        // Release runs on every path, including a failed setDataSource.
        retriever.release()
    }
}
