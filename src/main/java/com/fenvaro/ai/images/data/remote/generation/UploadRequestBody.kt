/*
 * Request body for an upload: base64 data, an upload path defaulting to images/base64, and an
 * optional file name.
 */
package com.fenvaro.ai.images.data.remote.generation

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UploadRequestBody(
    @Json(name = "base64Data") val base64Data: String,
    @Json(name = "uploadPath") val uploadPath: String = "images/base64",
    @Json(name = "fileName") val fileName: String? = null,
)
