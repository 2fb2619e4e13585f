/*
 * Request payload for the signature call, serialized under short JSON keys. Duration may be null,
 * and raw defaults to null when it is omitted.
 */
package com.fenvaro.ai.images.data.remote.signature

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SignatureRequestBody(
    @Json(name = "packid") val packageName: String,
    @Json(name = "productid") val productId: String,
    @Json(name = "duration") val duration: Long?,
    @Json(name = "ts") val timeStamp: String,
    @Json(name = "sign") val sign: String,
    @Json(name = "raw") val raw: String? = null
)
