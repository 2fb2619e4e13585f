/*
 * Holds the code and msg fields of a response head, with Moshi generating its JSON adapter.
 */
package com.fenvaro.ai.images.data.remote.signature

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SignatureResponseHead(
    @Json(name = "code")
    val code: Int,
    @Json(name = "msg")
    val msg: String,
)
