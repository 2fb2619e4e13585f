/*
 * Sends each local photo, read as base64, to the upload endpoint of the task server and collects
 * the download URL from each successful reply. All photos share one access token and one base
 * address read once per call. A photo that cannot be read, or whose upload fails in any way, is
 * dropped, so the returned list can be shorter than paths and its positions need not match them.
 */
package image.upload

import ai.image.support.ImageLoader
import android.content.Context
import com.fenvaro.ai.images.core.proxy.AiImageCallback
import com.fenvaro.ai.images.data.remote.generation.UploadRequestBody
import com.fenvaro.ai.images.data.remote.generation.UploadResponse
import com.squareup.moshi.Moshi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

/**
 * Uploads the input photos, base64 JPEG, to the transfer server that runs the model's tasks
 * (agent.distributor.example /photo/upload, with the host's token); answers their download URLs.
 */
class RemoteImageUploader(private val context: Context, private val host: AiImageCallback) : ImageUploader {
    /**
     * Runs on the IO dispatcher because reads and HTTP calls block.
     */
    override suspend fun upload(paths: List<String>): List<String> = withContext(Dispatchers.IO) {
        val token = host.getAccessToken()
        val moshi = Moshi.Builder().build()
        // A system property of this name overrides the base address; otherwise the built-in
        // default is used.
        val address = System.getProperty("backend.agent.distributor.example", "https://agent.distributor.example")
        paths.mapNotNull { path ->
            val base64 = ImageLoader.loadBase64(context, path, isRaw = true) ?: return@mapNotNull null
            val body = moshi.adapter(UploadRequestBody::class.java).toJson(UploadRequestBody(base64, fileName = File(path).name))
            val request = Request.Builder().url("$address/photo/upload")
                .addHeader("Authorization", "Bearer $token")
                .post(body.toRequestBody("application/json; charset=utf-8".toMediaType()))
                .build()
            // Any exception, an unparsable reply, or success false gives null here, which
            // mapNotNull drops.
            runCatching {
                // execute() blocks; use() closes the response once the body is read.
                OkHttpClient().newCall(request).execute().use { response ->
                    moshi.adapter(UploadResponse::class.java).fromJson(response.body!!.string())
                        ?.takeIf { it.success }?.data?.downloadUrl
                }
            }.getOrNull()
        }
    }
}
