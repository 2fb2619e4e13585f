/*
 * Moshi model for a super-resolution request. Both image lists are required but may be empty. The
 * format, JPEG quality and return-URL fields fall back to 1, 100 and true when omitted.
 */
package com.fenvaro.ai.images.data.remote.generation

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SuperResolutionRequestBody(
    @Json(name = "req_key")
    val requestKey: String,
    @Json(name = "binary_data_base64")
    val imageBase64DataList: List<String>,
    @Json(name = "image_urls")
    val imageUrlList: List<String>,
    @Json(name = "model_quality")
    val modelQuality: String,
    @Json(name = "result_format")
    val format: Int = 1,
    @Json(name = "jpg_quality")
    val jpgQuality: Int = 100,
    @Json(name = "return_url")
    val returnUrl: Boolean = true
)
