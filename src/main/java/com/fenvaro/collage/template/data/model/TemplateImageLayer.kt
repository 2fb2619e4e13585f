/*
 * TemplateImageLayer is an image layer of a template with a resource string and a clip path,
 * serialized by Moshi with the same position and size fields as the background layer.
 */
package com.fenvaro.collage.template.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * type defaults to IMAGE when JSON omits it; "clip_path" maps to clipPath, and both strings are
 * required.
 */
@JsonClass(generateAdapter = true)
data class TemplateImageLayer constructor(
    @Json(name = "type") override val type: TemplateLayerType = TemplateLayerType.IMAGE,
    @Json(name = "id") override val id: Int,
    @Json(name = "rotate") override val rotate: Float,
    @Json(name = "left") override val left: Float,
    @Json(name = "top") override val top: Float,
    @Json(name = "width") override val width: Float,
    @Json(name = "height") override val height: Float,
    @Json(name = "resource") val resource: String,
    @Json(name = "clip_path") val clipPath: String,
) : TemplateLayer()
