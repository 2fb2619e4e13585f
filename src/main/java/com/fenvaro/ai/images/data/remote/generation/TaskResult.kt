/*
 * Wraps the list of result URL strings read from a resultUrls key.
 */
package com.fenvaro.ai.images.data.remote.generation

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TaskResult(
    @Json(name = "resultUrls")
    val resultUrls: List<String>
)
