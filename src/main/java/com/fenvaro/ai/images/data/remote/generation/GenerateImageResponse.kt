package com.fenvaro.ai.images.data.remote.generation

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Image generation response: model and created are required; data, usage and error may be null.
 */
@JsonClass(generateAdapter = true)
data class GenerateImageResponse(
    @Json(name = "model") val model: String,
    @Json(name = "created") val created: Long,
    @Json(name = "data") val data: List<GenerateImageData>?,
    @Json(name = "usage") val usage: GenerateImageUsage?,
    @Json(name = "error") val error: GenerateImageError?,
)
