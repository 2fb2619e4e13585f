/*
 * Holds a response with a code, message, request id, elapsed time as text, and nested data
 * carrying the image string.
 */
package com.fenvaro.ai.images.data.remote.generation

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BeautyResponse(
    @Json(name = "code") val code: Int,
    @Json(name = "data") val data : BeautyResponseData,
    @Json(name = "message") val message: String,
    @Json(name = "request_id") val requestId: String,
    @Json(name = "time_elapsed") val timeElapsed: String,
)
