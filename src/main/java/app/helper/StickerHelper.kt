package app.helper

import android.os.Environment

/**
 * Whether a sticker bundle may be downloaded now: not while the app's storage is nearly full. A volume
 * whose space reads 0 is not known (File.getUsableSpace) and does not block.
 */
object StickerHelper {
    private const val MIN_FREE_BYTES = 20L * 1024 * 1024
    private var freeBytes = 0L

    fun refresh() {
        freeBytes = Environment.getDataDirectory().usableSpace
    }

    fun isDownloadBlocked(): Boolean = freeBytes in 1 until MIN_FREE_BYTES
}
