/*
 * TemplateBackgroundLayer is a background layer of a template that Moshi maps from JSON through
 * the matching JsonAdapter.
 */
package com.fenvaro.collage.template.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * type defaults to BACKGROUND when JSON omits it, and every other field, including the content
 * string, is required.
 */
@JsonClass(generateAdapter = true)
data class TemplateBackgroundLayer constructor(
    @Json(name = "type") override val type: TemplateLayerType = TemplateLayerType.BACKGROUND,
    @Json(name = "id") override val id: Int,
    @Json(name = "rotate") override val rotate: Float,
    @Json(name = "left") override val left: Float,
    @Json(name = "top") override val top: Float,
    @Json(name = "width") override val width: Float,
    @Json(name = "height") override val height: Float,
    @Json(name = "content") val content: String,
) : TemplateLayer()
