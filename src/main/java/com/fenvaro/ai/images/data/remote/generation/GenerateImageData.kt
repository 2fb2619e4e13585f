/*
 * Holds one image result as an optional url or base64 string, a required size string and an
 * optional nested error.
 */
package com.fenvaro.ai.images.data.remote.generation

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GenerateImageData(
    @Json(name = "url") val url: String?,
    @Json(name = "b64_json") val base64String: String?,
    @Json(name = "size") val size: String,
    @Json(name = "error") val error: GenerateImageError?,
)
