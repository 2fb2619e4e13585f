/*
 * Top-level signature response holding a head part and a data part, either of which may be null or
 * absent.
 */
package com.fenvaro.ai.images.data.remote.signature

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SignatureResponse(
    @Json(name = "head") val head: SignatureResponseHead?,
    @Json(name = "data") val data: SignatureResponseData?
)
