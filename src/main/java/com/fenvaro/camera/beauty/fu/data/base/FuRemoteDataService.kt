package com.fenvaro.camera.beauty.fu.data.base

import com.fenvaro.camera.beauty.fu.data.base.entity.sticker.JsonGroup
import com.fenvaro.camera.beauty.fu.data.base.entity.sticker.JsonStringBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Reads the sticker config from one host (the CDN or the OSS copy) under baseUrl: the config and
 * strings versions, the strings file and the config file. A failed request throws.
 */
class FuRemoteDataService(private val baseUrl: String, private val client: OkHttpClient = OkHttpClient()) {
    private val gson = Gson()

    suspend fun getVersion(): String = get("sticker/version.txt").trim()

    suspend fun getStringsVersion(): String = get("sticker/strings_version.txt").trim()

    suspend fun loadStickerString(): List<JsonStringBean> =
        gson.fromJson(get("sticker/strings.json"), object : TypeToken<List<JsonStringBean>>() {}.type)

    suspend fun loadStickerConfig(): JsonGroup = gson.fromJson(get("sticker/config.json"), JsonGroup::class.java)

    private suspend fun get(path: String): String = withContext(Dispatchers.IO) {
        client.newCall(Request.Builder().url(baseUrl + path).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $path")
            response.body!!.string()
        }
    }
}
