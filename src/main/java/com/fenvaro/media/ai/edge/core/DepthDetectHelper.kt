/*
 * Forwards a bitmap and size to the native bridge and returns its float array.
 */
package com.fenvaro.media.ai.edge.core

import android.graphics.Bitmap

object DepthDetectHelper {
    fun toDepthInput(image: Bitmap, size: Int): FloatArray {
        return EdgeAICxxBridging.depthDetectInputData(image, size)
    }
}
