package app.collage2

import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log
import androidx.core.content.edit
import co.C_2
import co.E_2
import co.G_2
import co.x_2
import com.fenvaro.collage.template.data.remote.CollageTemplateResponse
import app.reflect.t_2
import java.io.IOException

class CollageTemplateRepository(
    private val client: C_2,
    private val sharedPreferences: SharedPreferences
) {

    private val moshi = t_2.a_2().c()

    /**
     * Returns null both when nothing changed and when the network fails with an IOException, so
     * callers cannot tell the two apart.
     */
    fun loadTemplateConfig(): CollageTemplateResponse? {
        return try {
            // The probe request goes first so the full config is fetched only when the probe
            // reports a change.
            if (!isTemplateModified()) return null
            fetchTemplateConfig()
        } catch (e: IOException) {
            Log.e(TAG, "Failed to fetch template config", e)
            null
        }
    }

    fun buildTemplateRequest(isHeadRequest: Boolean): E_2 {
        val getLastModified = sharedPreferences.getString("last_modified", "") ?: ""
        val requestHeaders = x_2.a_2()
            .a("Content-Type", "application/json;charset=utf-8").a("Accept", "application/json")
        // On first run the stored value is empty, so no If-Modified-Since header is sent.
        if (!TextUtils.isEmpty(getLastModified)) {
            requestHeaders.a("If-Modified-Since", getLastModified)
        }
        return E_2.a_2()
            .w("https://photo.example/SimpleCollage/templates/config/v1/config.json")
            .p(requestHeaders.f())
            .run { if (isHeadRequest) n() else g() }
            .b()

    }

    fun isTemplateModified(): Boolean {
        val request = buildTemplateRequest(true)
        client.a(request).h().use { response ->
            // Not modified
            if (response.u() == 304) return false
            // A response without Last-Modified counts as modified, so the config is fetched every
            // time.
            val responseLastModified = G_2.Q(response, "Last-Modified", null, 2, null) ?: return true
            // get last modify
            val getLastModified =
                sharedPreferences.getString("last_modified", "") ?: ""
            return responseLastModified != getLastModified
        }
    }

    fun fetchTemplateConfig(): CollageTemplateResponse? {
        val request = buildTemplateRequest(false)
        client.a(request).h().use { response ->
            if (!response.w0()) return null
            val lastModified = G_2.Q(response, "Last-Modified", null, 2, null)
            val result =
                response.b()?.string()?.let { moshi.c(CollageTemplateResponse::class.java).fromJson(it) }
                    ?: return null
            // The timestamp is stored only after the body parsed, so a failed parse is retried on
            // the next call.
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
