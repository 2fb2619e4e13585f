/*
 * Root configuration payload: required category and image lists, plus optional materials, version
 * and skip_new_tag with defaults null, 0 and false.
 */
package com.fenvaro.ai.images.data.remote.preference

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AiImagePreference(
    @Json(name = "category") val category: List<AiImageCategory>,
    @Json(name = "images") val images: List<AiImage>,
    @Json(name = "materials") val materials: List<AiImageMaterial>? = null,
    @Json(name = "version") val version: Int = 0,
    @Json(name = "skip_new_tag") val skipNewTag: Boolean = false)
