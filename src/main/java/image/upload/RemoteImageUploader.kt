package image.upload

import android.content.Context

/**
 * Uploads the input photos through the app server. The app server's API (UserApi) names no
 * upload call, so nothing is sent: the job ends as a failed upload (-3).
 */
class RemoteImageUploader(private val context: Context) : ImageUploader {
    override suspend fun upload(paths: List<String>): List<String> = emptyList()
}
