/*
 * Wraps the single image string found under the response's data key.
 */
package com.fenvaro.ai.images.data.remote.generation

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BeautyResponseData(
    @Json(name = "image") val image : String,
)
