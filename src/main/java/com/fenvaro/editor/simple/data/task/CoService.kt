/*
 * Declares a Retrofit download call and builds it against the config's non-CN base URL.
 */
package com.fenvaro.editor.simple.data.task

import com.fenvaro.editor.simple.data.IDataConfig
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

/** The editor's asset host: files are fetched by their full URL. */
interface CoService {
    @Streaming
    @GET
    fun download(@Url url: String): Call<ResponseBody>

    companion object {
        fun getInstance(config: IDataConfig): CoService =
            Retrofit.Builder().baseUrl(config.getBaseUrl(false)).build().create(CoService::class.java)
    }
}
