/*
 * Models the image-enhance reply with six non-null properties and no defaults; @JsonClass lets
 * Moshi find ImageEnhanceResponseJsonAdapter for it.
 */
package com.fenvaro.ai.images.data.remote.generation

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ImageEnhanceResponse(
    @Json(name = "code")
    val code: Int,
    @Json(name = "data")
    val responseData: ResponseData,
    @Json(name = "message")
    val message: String,
    @Json(name = "request_id")
    val requestId: String,
    @Json(name = "status")
    val status: Int,
    @Json(name = "time_elapsed")
    val timeElapsed: String,
)
