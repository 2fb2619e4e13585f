/*
 * Carries the status part of a generation reply: a numeric code and its message text.
 */
package com.fenvaro.ai.images.data.remote.generation

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GenerationResponseHead(
    @Json(name = "code")
    val code: Int,
    @Json(name = "msg")
    val msg: String,
)
