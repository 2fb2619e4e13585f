/*
 * Holds doodle brush settings; createDefault builds the starting brush: white, fully opaque,
 * free-hand shape, with drawing and eraser widths both taken from one dimension resource.
 */
package app.collage

import android.content.Context
import android.graphics.Color
import app.collage.di.Dimens
import app.shape.ShapeType

data class CollageTemplateDoodleBrush(val strokeWidth: Float, val color: Int, val alpha: Int, val shape: ShapeType, val eraserStrokeWidth: Float) {
    companion object {
        fun createDefault(context: Context): CollageTemplateDoodleBrush {
            // getDimension returns the value in pixels for the device's density.
            val defaultStrokeWidth = context.resources.getDimension(Dimens.strokeWidth)
            return CollageTemplateDoodleBrush(strokeWidth = defaultStrokeWidth, color = Color.WHITE, alpha = 255, shape = ShapeType.SHAPE_FREE, eraserStrokeWidth = defaultStrokeWidth)
        }
    }
}
