/*
 * Lists the six doodle shapes a user can pick, each singleton pairing a ShapeType with a label
 * resource id; the eraser is offered as one of these shapes.
 */
package app.collage

import app.collage.di.EditTypes
import app.shape.ShapeType

sealed class ShapeOption(val shape: ShapeType, val labelRes: Int) {
    data object Free : ShapeOption(ShapeType.SHAPE_FREE, EditTypes.shapeFree)

    data object Line : ShapeOption(ShapeType.SHAPE_LINE, EditTypes.shapeLine)

    data object Circle : ShapeOption(ShapeType.SHAPE_CIRCLE, EditTypes.shapeCircle)

    data object Arrow : ShapeOption(ShapeType.SHAPE_ARROW, EditTypes.shapeArrow)

    data object Rect : ShapeOption(ShapeType.SHAPE_RECT, EditTypes.shapeRect)

    data object Eraser : ShapeOption(ShapeType.SHAPE_ERASER, EditTypes.shapeEraser)
}
