/*
 * Connects Kotlin to the native library edge_ai_editor_core. Each native function is private and
 * is reached through a public wrapper in the companion; the helper objects in this package call
 * those wrappers. Wrappers that produce a bitmap allocate it on the Kotlin side, hand it to native
 * code, and return null if that allocation runs out of memory. Loading the library in the
 * companion init puts it in place before the first native call made through the companion.
 */
package com.fenvaro.media.ai.edge.core

import android.graphics.Bitmap

abstract class EdgeAICxxBridging {

    companion object {

        /**
         * Runs once, when the companion is first used. If the library cannot be loaded,
         * System.loadLibrary throws UnsatisfiedLinkError and no wrapper works.
         */
        init {
            System.loadLibrary("edge_ai_editor_core")
        }

        @JvmStatic
        private external fun alphaMaskToRGBAMaskNative(
            mask: Bitmap,
            outRgba: Bitmap,
            inverted: Boolean
        )

        @JvmStatic
        private external fun toTouchSegmentInputDataWithCropNative(
            image: Bitmap,
            points: IntArray,
            detectionBoxes: FloatArray,
            outLabels: Int,
            outCropRect: IntArray
        ): FloatArray

        @JvmStatic
        private external fun toDepthDetectInputImageDataNative(
            image: Bitmap,
            imageSize: Int
        ): FloatArray

        @JvmStatic
        private external fun fromTouchSegmentOutputWithMergeNative(
            data: FloatArray,
            maskOut: Bitmap,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,

            cropLeft: Int,
            cropTop: Int,

            mergeMask: Bitmap?,
        )

        @JvmStatic
        private external fun processQuickSRNetNative(
            inputImage: Bitmap,
            outputImage: Bitmap,
            tileCallback: TileCallback
        ): Boolean

        @JvmStatic
        private external fun getContoursFromMaskNative(mask: Bitmap): List<FloatArray>?

        fun alphaMaskToRgbaBitmap(mask: Bitmap, inverted: Boolean): Bitmap? {
            return try {
                // The output bitmap has the mask's size and the ARGB_8888 config, and it is passed
                // to native code as outRgba.
                Bitmap.createBitmap(mask.width, mask.height, Bitmap.Config.ARGB_8888).also { rgbaMask ->
                    alphaMaskToRGBAMaskNative(mask, rgbaMask, inverted)
                }
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
                null
            }
        }

        fun touchSegmentInput(
            image: Bitmap,
            points: IntArray,
            detectionBoxes: FloatArray,
            outLabels: Int,
            outCropRect: IntArray
        ): FloatArray {
            return toTouchSegmentInputDataWithCropNative(
                image, points, detectionBoxes, outLabels, outCropRect
            )
        }

        fun depthDetectInputData(image: Bitmap, imageSize: Int): FloatArray {
            return toDepthDetectInputImageDataNative(image, imageSize)
        }

        fun touchSegmentToAlphaBitmap(
            data: FloatArray,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,

            cropLeft: Int,
            cropTop: Int,

            mergeMask: Bitmap?,
            width: Int,
            height: Int,
        ): Bitmap? {
            return try {
                // ALPHA_8 uses one byte per pixel. The bitmap is sized by width and height rather
                // than by the crop and bounds values passed alongside.
                Bitmap.createBitmap(
                    width, height, Bitmap.Config.ALPHA_8
                ).also {

                    fromTouchSegmentOutputWithMergeNative(
                        data,
                        it,
                        left,
                        top,
                        right,
                        bottom,
                        cropLeft,
                        cropTop,
                        mergeMask,
                    )
                }
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
                null
            }
        }

        /**
         * tileCallback is passed to native code as it is, and the Boolean comes straight back from
         * native code.
         */
        fun runQuickSR(inputImage: Bitmap, outputImage: Bitmap, tileCallback: TileCallback): Boolean {
            return processQuickSRNetNative(inputImage, outputImage, tileCallback)
        }

        /**
         * A null from native code is passed through unchanged; MaskConverter treats it as no
         * contours.
         */
        fun getContours(mask: Bitmap): List<FloatArray>? {
            return getContoursFromMaskNative(mask)
        }
    }
}
