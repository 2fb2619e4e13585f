package app.collage

/** One step of the selected layer's transform tools: rotate, zoom or flip. */
enum class TransformOp {
    ROTATE_CW,
    ROTATE_CCW,
    ZOOM_IN,
    ZOOM_OUT,
    FLIP_HORIZONTAL,
    FLIP_VERTICAL,
}
