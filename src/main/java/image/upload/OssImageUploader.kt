package image.upload

import android.content.Context
import com.fenvaro.media.ai.remote.distributor.OssUploader
import java.io.File
import java.io.IOException

/** Uploads the input photos to the OSS bucket; an input that is already a URL goes on as it is. */
class OssImageUploader(private val context: Context) : ImageUploader {
    override suspend fun upload(paths: List<String>): List<String> {
        val uploader = OssUploader.getDefaultOssUploader(context)
        return paths.mapNotNull { path ->
            if (path.startsWith("http://") || path.startsWith("https://")) path
            else File(path).let { file ->
                val bytes = try { file.readBytes() } catch (e: IOException) { null }
                bytes?.let { uploader.upload(it, file.name) }
            }
        }
    }
}
