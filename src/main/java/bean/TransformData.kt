package bean

/**
 * Where an element stands on the canvas: its centre, scale, rotation
 * (degrees), mirror flag and the canvas size it was placed on; initialed once it has been placed.
 */
data class TransformData(
    var flip: Boolean = false,
    var translateX: Float = 0f,
    var translateY: Float = 0f,
    var scaleOrigin: Float = 1f,
    var viewWidth: Float = 0f,
    var viewHeight: Float = 0f,
    var rotation: Float = 0f,
    var layerId: String = "",
    var initialed: Boolean = false,
)
