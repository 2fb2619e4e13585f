/*
 * Shared id, type, position, size and rotation for every template layer; sealing restricts which
 * subclasses exist.
 */
package com.fenvaro.collage.template.data.model

sealed class TemplateLayer {
    abstract val type: TemplateLayerType
    abstract val id: Int
    abstract val rotate: Float
    abstract val left: Float
    abstract val top: Float
    abstract val width: Float
    abstract val height: Float
}
