/*
 * A thin Kotlin layer over the native bridge for segmentation masks. Every method except
 * contoursToPath forwards its arguments unchanged. contoursToPath turns the native contour arrays
 * into one Android Path.
 */
package com.fenvaro.media.ai.edge.core

import android.graphics.Bitmap
import android.graphics.Path

object MaskConverter {
    fun toRgbaMask(mask: Bitmap, inverted: Boolean): Bitmap? {
        return EdgeAICxxBridging.alphaMaskToRgbaBitmap(mask, inverted)
    }

    fun contoursToPath(mask: Bitmap): List<Path> {
        // Each array holds flat x, y pairs for one contour, as the step-2 loop below reads them.
        val pointsList = EdgeAICxxBridging.getContours(mask)

        val paths = arrayListOf<Path>()
        // All contours go into this one path, so the returned list always has exactly one element,
        // which is an empty path when there are no contours.
        val path = Path()
        pointsList?.forEachIndexed { index, points ->
            if (points.isEmpty() || points.size % 2 != 0) {
                return@forEachIndexed
            }
            val p = Path()
            // Example: [0,0, 10,0, 10,10] moves to (0,0), draws to (10,0) and then (10,10), and
            // close() returns to (0,0).
            for (i in 0 until points.size step 2) {
                if (i == 0) {
                    p.moveTo(points[i], points[i + 1])
                } else {
                    p.lineTo(points[i], points[i + 1])
                }
            }
            p.close()
            // Later contours are combined with XOR, so overlapping areas cancel out
            if (index == 0) {
                path.addPath(p)
            } else {
                // If the first array was skipped, later contours XOR onto an empty path and so
                // still appear.
                path.op(p, Path.Op.XOR)
            }
        }
        paths.add(path)
        return paths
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
        return EdgeAICxxBridging.touchSegmentToAlphaBitmap(
            data,
            left,
            top,
            right,
            bottom,
            cropLeft,
            cropTop,
            mergeMask,
            width,
            height,
        )
    }

    fun toTouchSegmentInput(
        image: Bitmap,
        points: IntArray,
        detectionBoxes: FloatArray,
        outLabels: Int,
        outCropRect: IntArray
    ): FloatArray {
        return EdgeAICxxBridging.touchSegmentInput(
            image, points, detectionBoxes, outLabels, outCropRect
        )
    }
}
