/*
 * Moshi model holding one required integer, written to JSON as max_images.
 */
package com.fenvaro.ai.images.data.remote.generation

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SequentialGenerationOptions(
    @Json(name = "max_images")
    val maxImages: Int
)
