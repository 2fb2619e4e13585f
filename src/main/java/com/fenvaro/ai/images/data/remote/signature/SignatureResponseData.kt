/*
 * Payload of a signature response: a success flag, a key read from JSON "apiKey", a code, an
 * expiry number, a request id and a message. All of these fields are non-null.
 */
package com.fenvaro.ai.images.data.remote.signature

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SignatureResponseData(
   @Json(name = "success") val isSuccess: Boolean,
   @Json(name = "apiKey") val tempKey: String,
   @Json(name = "code") val code: Int,
   @Json(name = "expiredTime") val expiredTime: Long,
   @Json(name = "requestId") val requestId: String,
   @Json(name = "message") val message: String
)
