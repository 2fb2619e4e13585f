package app.shape

/** Doodle tools: free hand, straight line, arrow, rectangle, circle and eraser. Stored by name. */
enum class ShapeType {
    SHAPE_FREE,
    SHAPE_LINE,
    SHAPE_ARROW,
    SHAPE_RECT,
    SHAPE_CIRCLE,
    SHAPE_ERASER,
}
