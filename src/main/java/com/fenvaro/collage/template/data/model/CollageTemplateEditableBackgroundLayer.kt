/*
 * Builds an editable background layer from a template background layer, reading a color from the
 * layer's content string. The factory copies the shared geometry fields, keeps the raw content,
 * and marks the layer as COLOR-typed; the blur and gradient states stay null. The class adds no
 * behavior of its own beyond the fields and the factory.
 */
package com.fenvaro.collage.template.data.model

import android.graphics.Color
import kotlinx.parcelize.Parcelize

@Parcelize
data class CollageTemplateEditableBackgroundLayer(
    override val id: Int,
    override var rotate: Float,
    override var left: Float,
    override var top: Float,
    override var width: Float,
    override var height: Float,

    var content: String,
    val activeType: BackgroundType = BackgroundType.COLOR,
    val blur: BlurState? = null,
    val gradient: GradientState? = null,
    val color: ColorState? = null
) : CollageTemplateEditableLayer() {

    companion object {
        fun fromBackgroundLayer(layer: TemplateBackgroundLayer): CollageTemplateEditableBackgroundLayer {
            // Falls back to plain white when the content holds no color
            val color = ColorState.fromString(layer.content) ?: run {
                // ColorState takes the color both as an int and as hue, saturation and value, so
                // the HSV array is filled from the same white first.
                val hsv = FloatArray(3)
                Color.colorToHSV(Color.WHITE, hsv)
                ColorState(Color.WHITE, hsv, false)
            }
            // The content is kept as the raw string even when parsing failed, so it still holds
            // the text the white color was substituted for.
            return CollageTemplateEditableBackgroundLayer(
                layer.id,
                layer.rotate,
                layer.left,
                layer.top,
                layer.width,
                layer.height,
                layer.content,
                BackgroundType.COLOR,
                color = color
            )
        }
    }
}
