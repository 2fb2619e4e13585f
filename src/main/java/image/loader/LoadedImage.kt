/*
 * Loads a PNG or JPEG asset through a native decoder and keeps the returned handle with its
 * reported size. loadImage checks the extension, reads the bytes off the main thread, then decodes
 * them and asks for width and height.
 */
package image.loader

import android.content.res.AssetManager
import com.fenvaro.media.matrix.proc.GpuImageProcNativeBridge
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadedImage(
    val handle: Long,
    var width: Int,
    var height: Int,
) {
    companion object {
        suspend fun loadImage(assetManager: AssetManager, path: String): LoadedImage {
            // The suffix match is case-sensitive, so "photo.PNG" or "photo.jpeg" throw before any
            // asset is read.
            val format: ImageFormat = when {
                path.endsWith(".png") -> ImageFormat.PNG
                path.endsWith(".jpg") -> ImageFormat.JPEG
                else -> throw IllegalStateException("Unsupported image format.")
            }

            return withContext(Dispatchers.IO) {
                val stream = AssetReader.readAssetBytes(assetManager, path)

                // Decode the bytes natively and query the resulting image size
                val handle = GpuImageProcNativeBridge.decodeImage(stream)
                val width = GpuImageProcNativeBridge.getImageWidth(handle)
                val height = GpuImageProcNativeBridge.getImageHeight(handle)
                LoadedImage(handle, width, height)
            }
        }
    }
}
