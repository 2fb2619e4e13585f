/*
 * Pairs a preview reference with a prompt string, both required JSON keys with no defaults.
 */
package com.fenvaro.ai.images.data.remote.preference

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AiImagePreset(
    @Json(name = "preview") val preview: String,
    @Json(name = "prompt") val prompt: String,
)
