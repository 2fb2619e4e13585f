/*
 * Holds a parsed generation reply: a status head plus the task id string the server returns.
 */
package com.fenvaro.ai.images.data.remote.generation

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GenerationResponse(
    @Json(name = "head")
    val head: GenerationResponseHead,
    @Json(name = "task_id")
    val taskId: String,
)
