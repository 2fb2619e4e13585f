package com.fenvaro.editor.simple.data

/** A sticker's place as the editor stores it (see bean.TransformData, its canvas-side form). */
data class TransformInfo(
    var flip: Boolean = false,
    var translateX: Float = 0f,
    var translateY: Float = 0f,
    var scaleOrigin: Float = 1f,
    var viewWidth: Float = 0f,
    var viewHeight: Float = 0f,
    var orientation: Float = 0f,
    var layerId: String = "",
    var isInitialed: Boolean = false,
) {
    constructor(other: TransformInfo) : this(
        other.flip, other.translateX, other.translateY, other.scaleOrigin, other.viewWidth, other.viewHeight,
        other.orientation, other.layerId, other.isInitialed
    )
}
