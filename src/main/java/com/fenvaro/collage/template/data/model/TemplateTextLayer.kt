/*
 * Describes a text layer of a template: the geometry it overrides from TemplateLayer, plus its
 * text content and styling, with each property bound to a JSON key, mostly in snake_case.
 */
package com.fenvaro.collage.template.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi codegen builds this class's adapter from the declaration; only type has a default (TEXT),
 * so JSON may omit it, while every other property is required.
 */
@JsonClass(generateAdapter = true)
data class TemplateTextLayer(
    @Json(name = "type")
    override val type: TemplateLayerType = TemplateLayerType.TEXT,
    @Json(name = "id")
    override val id: Int,
    @Json(name = "rotate")
    override val rotate: Float,
    @Json(name = "left")
    override val left: Float,
    @Json(name = "top")
    override val top: Float,
    @Json(name = "width")
    override val width: Float,
    @Json(name = "height")
    override val height: Float,
	@Json(name = "text")
    val text: String,
    @Json(name = "text_type")
    val textType: String,
    @Json(name = "size")
    val textSize: Float,
    @Json(name = "color")
    val textColor: String,
    @Json(name = "style")
    val textStyle: Int,
    @Json(name = "typeface")
    val typeface: String,
    @Json(name = "letter_spacing")
    val letterSpacing: Float,
    @Json(name = "line_spacing")
    val lineSpacing: Float,
    @Json(name = "alignment")
    val alignment: String,
    @Json(name = "length")
    val length: Int
) : TemplateLayer()
