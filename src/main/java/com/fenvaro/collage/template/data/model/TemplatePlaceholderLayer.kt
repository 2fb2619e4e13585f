/*
 * A placeholder layer adds the resource, clip_path, shape_type and shape strings to the shared
 * layer geometry, with JSON names fixed by @Json. Only type has a default, PLACEHOLDER, so an
 * object with no type key still yields a placeholder, while every other key is required.
 */
package com.fenvaro.collage.template.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TemplatePlaceholderLayer(
    @Json(name = "type")
    override val type: TemplateLayerType = TemplateLayerType.PLACEHOLDER,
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
    @Json(name = "resource")
    val resource: String,
    @Json(name = "clip_path")
    val clipPath: String,
    @Json(name = "shape_type")
    val shapeType: String,
    @Json(name = "shape")
    val shape: String,
) : TemplateLayer()
