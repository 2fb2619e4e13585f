/*
 * Immutable record of one image material, mapped by Moshi from JSON keys such as "identity" and
 * "title"; only thumb may be absent, defaulting to "".
 */
package com.fenvaro.ai.images.data.remote.preference

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AiImageMaterial(
    @Json(name = "identity") val id: Long,
    @Json(name = "title_key") val titleKey: String,
    @Json(name = "title") val titleDefault: String,
    @Json(name = "preview") val preview: String,
    @Json(name = "thumb") val thumb: String = "",
    @Json(name = "path") val path: String
)
