/*
 * Holds a numeric code and a message describing a failure for one image entry.
 */
package com.fenvaro.ai.images.data.remote.generation

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GenerateImageError(
    @Json(name = "code") val code: Int,
    @Json(name = "message") val message: String,
)
