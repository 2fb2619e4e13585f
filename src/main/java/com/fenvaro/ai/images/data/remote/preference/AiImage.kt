/*
 * Holds one image entry parsed from JSON, where the JSON keys differ from the property names.
 * model, provider, materials and defMaterial have defaults, so their keys may be absent.
 */
package com.fenvaro.ai.images.data.remote.preference

import com.fenvaro.ai.images.data.model.Provider

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi pairs this class with AiImageJsonAdapter, whose reflective constructor lookup depends on
 * the order and types of these properties.
 */
@JsonClass(generateAdapter = true)
data class AiImage(
    @Json(name = "identity")
    val id: Long,
    @Json(name = "title_key")
    val titleKey: String,
    @Json(name = "title")
    val titleDefault: String,
    @Json(name = "thumb")
    val thumb: String,
    @Json(name = "method")
    val method: Int,
    @Json(name = "model")
    val model: String = "",
    @Json(name = "provider")
    val provider: Provider = Provider.SELF,
    @Json(name = "slots")
    val slots: List<AiImageSlot>,
    @Json(name = "presets")
    val presets: List<AiImagePreset>,
    @Json(name = "materials")
    val materials: List<Long>? = null,
    @Json(name = "def_material")
    val defMaterial: Long = 0L
)
