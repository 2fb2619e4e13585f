/*
 * Holds a single integer "type" that is read from or written to a JSON object.
 */
package com.fenvaro.ai.images.data.remote.preference

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AiImageSlot(
    @Json(name = "type") val type: Int
)
