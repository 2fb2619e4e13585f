package transform

import android.media.MediaMetadataRetriever
import android.util.Size

/** Reads a video's frame size; a readable video is converted to the editor's size before editing. */
object MediaProbe {
    class Info(val width: Int, val height: Int)

    class Result(val isValid: Boolean, val info: Info)

    private const val MAX_SHORT_SIDE = 1080

    fun probe(path: String): Result {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0
            val height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0
            Result(width > 0 && height > 0, Info(width, height))
        } catch (e: RuntimeException) {
            Result(false, Info(0, 0))
        } finally {
            retriever.release()
        }
    }

    /** The size to convert to: the shorter side at most 1080, both sides even. */
    fun targetSize(width: Int, height: Int): Size {
        val scale = minOf(1f, MAX_SHORT_SIDE.toFloat() / minOf(width, height).coerceAtLeast(1))
        return Size((width * scale).toInt() / 2 * 2, (height * scale).toInt() / 2 * 2)
    }
}
