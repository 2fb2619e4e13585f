/*
 * Converts between TransformData and TransformInfo field by field. The two functions mirror each
 * other, so a round trip keeps all nine fields. Only two names differ: rotation pairs with
 * orientation, and initialed with isInitialed. A new field must be added to both functions.
 */
package app.editor.util

import bean.TransformData
import com.fenvaro.editor.simple.data.TransformInfo

/**
 * Converts TransformData to TransformInfo.
 */
fun TransformData.toTransformInfo(): TransformInfo {
    return TransformInfo(
        flip = flip,
        translateX = translateX,
        translateY = translateY,
        scaleOrigin = scaleOrigin,
        viewWidth = viewWidth,
        viewHeight = viewHeight,
        orientation = rotation,
        layerId = layerId,
        isInitialed = initialed
    )
}

/**
 * Converts TransformInfo to TransformData.
 */
fun TransformInfo.toTransformData(): TransformData {
    return TransformData(
        flip = flip,
        translateX = translateX,
        translateY = translateY,
        scaleOrigin = scaleOrigin,
        viewWidth = viewWidth,
        viewHeight = viewHeight,
        rotation = orientation,
        layerId = layerId,
        initialed = isInitialed
    )
}
