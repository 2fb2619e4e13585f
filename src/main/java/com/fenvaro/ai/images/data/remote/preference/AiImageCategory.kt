/*
 * Groups image ids under a localized title key and a default title; "identity" maps to id and
 * "items" maps to images.
 */
package com.fenvaro.ai.images.data.remote.preference

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AiImageCategory(
    @Json(name = "identity")
    val id: Long,
    @Json(name = "title_key")
    val titleKey: String,
    @Json(name = "title")
    val titleDefault: String,
    @Json(name = "items")
    val images: List<Long>
)
