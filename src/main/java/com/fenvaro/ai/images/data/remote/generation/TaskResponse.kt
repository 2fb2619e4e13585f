/*
 * Models the outer JSON envelope of a generation task reply, with an optional success flag and
 * message and a required code and data object.
 */
package com.fenvaro.ai.images.data.remote.generation

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TaskResponse(
    @Json(name = "success")
    val success: Boolean?,
    @Json(name = "code")
    val code: Int,
    @Json(name = "msg")
    val msg: String?,
    @Json(name = "data")
    val data: TaskResponseData

)
