package image.upload

import android.content.Context
import com.fenvaro.media.ai.remote.distributor.OssUploader
import java.io.File

/** Uploads the input photos to the OSS bucket. */
class OssImageUploader(private val context: Context) : ImageUploader {
    override suspend fun upload(paths: List<String>): List<String> {
        val uploader = OssUploader.getDefaultOssUploader(context)
        return paths.mapNotNull { path -> File(path).let { uploader.upload(it.readBytes(), it.name) } }
    }
}
