/*
 * A template's canvas width and height plus its list of layers.
 */
package com.fenvaro.collage.template.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TemplateLayout(
    val width: Float,
    val height: Float,
    val layers: List<TemplateLayer>
)
