package app.collage

import app.collage.di.EditTypes
import doodle.ShapeType2

/**
 * Eraser is listed as a shape, so erasing is chosen the same way as drawing a shape.
 */
sealed class ShapeOption(val shape: ShapeType2, val labelRes: Int) {
    data object Free : ShapeOption(ShapeType2.SHAPE_FREE, EditTypes.shapeFree)

    data object Line : ShapeOption(ShapeType2.SHAPE_LINE, EditTypes.shapeLine)

    data object Circle : ShapeOption(ShapeType2.SHAPE_CIRCLE, EditTypes.shapeCircle)

    data object Arrow : ShapeOption(ShapeType2.SHAPE_ARROW, EditTypes.shapeArrow)

    data object Rect : ShapeOption(ShapeType2.SHAPE_RECT, EditTypes.shapeRect)

    data object Eraser : ShapeOption(ShapeType2.SHAPE_ERASER, EditTypes.shapeEraser)
}
