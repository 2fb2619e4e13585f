/*
 * Reads a whole asset into memory as a byte array, on the IO dispatcher, so callers suspend
 * instead of blocking their thread.
 */
package image.loader

import android.content.res.AssetManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AssetReader {

    suspend fun readAssetBytes(
        assetManager: AssetManager,
        path: String
    ): ByteArray = withContext(Dispatchers.IO) {
        // Reads the whole stream. use closes the stream.
        assetManager.open(path).use { stream ->
            stream.readBytes()
        }
    }

}
