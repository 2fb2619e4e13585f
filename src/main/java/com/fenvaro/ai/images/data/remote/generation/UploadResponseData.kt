/*
 * Details of an uploaded file, read from the reply's data object: name, stored path, download URL,
 * size as a Long, MIME type, and upload time as a string.
 */
package com.fenvaro.ai.images.data.remote.generation

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UploadResponseData(
    @Json(name = "fileName") val fileName: String,
    @Json(name = "filePath") val filePath: String,
    @Json(name = "downloadUrl") val downloadUrl: String,
    @Json(name = "fileSize") val fileSize: Long,
    @Json(name = "mimeType") val mimeType: String,
    @Json(name = "uploadedAt") val uploadedAt: String,
)
