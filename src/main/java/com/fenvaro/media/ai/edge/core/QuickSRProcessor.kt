package com.fenvaro.media.ai.edge.core

import android.graphics.Bitmap

/**
 * Forwards the bitmaps and tile callback to the native bridge and returns its Boolean.
 */
object QuickSRProcessor {
    fun upscale(
        inputImage: Bitmap,
        outputImage: Bitmap,
        tileCallback: TileCallback
    ): Boolean {
        return EdgeAICxxBridging.runQuickSR(inputImage, outputImage, tileCallback)
    }
}
