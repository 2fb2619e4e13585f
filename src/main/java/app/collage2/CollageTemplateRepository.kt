/*
 * Checks whether a remote template config JSON has changed and downloads it only if it has, using
 * the Last-Modified value stored in SharedPreferences under "last_modified". loadTemplateConfig
 * first sends a HEAD request through isTemplateModified, then a GET through fetchTemplateConfig.
 * Both requests are built by buildTemplateRequest, which turns the stored value into an
 * If-Modified-Since header. After a successful GET and parse, the response's Last-Modified is
 * saved, so later checks can get 304 back. Both network calls use execute(), which blocks the
 * calling thread. IOException is caught only in loadTemplateConfig.
 */
package app.collage2

import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log
import androidx.core.content.edit
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import com.fenvaro.collage.template.data.remote.CollageTemplateResponse
import com.squareup.moshi.Moshi
import java.io.IOException
import java.net.HttpURLConnection

class CollageTemplateRepository(
    private val client: OkHttpClient,
    private val sharedPreferences: SharedPreferences
) {

    private val moshi = Moshi.Builder().build()

    fun loadTemplateConfig(): CollageTemplateResponse? {
        return try {
            // A null result means either "unchanged" or "failed". fetchTemplateConfig also returns
            // null on a non-2xx status or an empty body, so callers can't tell these cases apart.
            if (!isTemplateModified()) return null
            fetchTemplateConfig()
        } catch (e: IOException) {
            Log.e(TAG, "Failed to fetch template config", e)
            null
        }
    }

    fun buildTemplateRequest(isHeadRequest: Boolean): Request {
        // The empty default on first run leaves out the If-Modified-Since header, so the server
        // sends the full response.
        val storedLastModified = sharedPreferences.getString("last_modified", "") ?: ""
        val requestHeaders = Headers.Builder()
            .add("Content-Type", "application/json;charset=utf-8").add("Accept", "application/json")
        if (!TextUtils.isEmpty(storedLastModified)) {
            requestHeaders.add("If-Modified-Since", storedLastModified)
        }
        return Request.Builder()
            .url(System.getProperty("backend.photo.example", "https://photo.example") + "/SimpleCollage/templates/config/v1/config.json")
            .headers(requestHeaders.build())
            .run { if (isHeadRequest) head() else get() }
            .build()

    }

    fun isTemplateModified(): Boolean {
        val request = buildTemplateRequest(true)
        client.newCall(request).execute().use { response ->
            // Not modified
            if (response.code == HttpURLConnection.HTTP_NOT_MODIFIED) return false
            // A response without Last-Modified counts as changed, so every such check leads to a
            // full GET.
            val responseLastModified = response.header("Last-Modified") ?: return true
            // get last modify
            val storedLastModified =
                sharedPreferences.getString("last_modified", "") ?: ""
            // This is an exact string comparison, so any difference in the header text, even
            // formatting alone, triggers a download.
            return responseLastModified != storedLastModified
        }
    }

    fun fetchTemplateConfig(): CollageTemplateResponse? {
        val request = buildTemplateRequest(false)
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) return null
            // The header is read here, but it is only saved once parsing has produced a result.
            val lastModified = response.header("Last-Modified")
            val result =
                response.body?.string()?.let { moshi.adapter(CollageTemplateResponse::class.java).fromJson(it) }
                    ?: return null
            // The timestamp is written only after a successful parse, so a failed fetch keeps the
            // old value and the next check tries again.
            if (!lastModified.isNullOrEmpty()) {
                sharedPreferences.edit {
                    putString("last_modified", lastModified)
                }
            }
            return result
        }
    }

    companion object {

        private val TAG: String =
            CollageTemplateRepository::class.java.getCanonicalName()

    }

}
