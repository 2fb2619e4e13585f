/*
 * Holds the fields of a request for Moshi JSON mapping under snake_case keys. requestId and kxpw
 * are required, and the other four default to null.
 */
package com.fenvaro.media.ai.remote.distributor

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetRequest(
    @field:Json(name = "request_id") val requestId: String,
    @field:Json(name = "user_id") val userId: String? = null,
    @field:Json(name = "task_id") val taskId: String? = null,
    @field:Json(name = "ts") val ts: String? = null,
    @field:Json(name = "sign") val sign: String? = null,
    @field:Json(name = "kxpw") val kxpw: String
)
