/*
 * Adds polygon hit testing for stickers that may be rotated. After each transform update, the four
 * corners of the source rectangle are mapped through the draw matrix into vertexes. containsPoint
 * tests touches against those corners, and selectionVertexes turns them into four edge segments.
 */
package sticker2

import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import app.sticker.layer.ElementEditor

abstract class PathSticker(callback: ElementEditor?) : EffectItemAdapter(callback) {

    // points of source rect {0, 0, width, 0, width, height, 0, height}
    private val rectPoints = FloatArray(8)

    // rectPoints mapped by the draw matrix
    val vertexes = FloatArray(8)

    override
    fun containsPoint(px: Float, py: Float): Boolean {
        // A point outside the mapped bounding box cannot be inside the polygon, so it is rejected
        // before any path is built.
        if (!mappedBounds().contains(px, py)) {
            return false
        } else {
            return PathHitTester.containsPath(
                mappedBounds(),
                vertexes, px, py
            )
        }
    }

    /**
     * One Path and two Regions are shared by every sticker; each call resets or overwrites them
     * before use.
     */
    object PathHitTester {

        val path = Path()
        val clipRegion = Region()
        val boundsRegion = Region()

        // Builds a polygon from the vertexes and tests the point against it inside the bounds
        fun containsPath(
            bounds: RectF,
            vertexes: FloatArray,
            px: Float,
            py: Float
        ): Boolean {
            path.reset()
            path.moveTo(vertexes[0], vertexes[1])
            // With 8 floats, i takes 2, 4 and 6, adding lines to the second, third and fourth
            // corners; close() adds the edge back to the first.
            for (i in 2 until (vertexes.size - 1) step 2) {
                path.lineTo(vertexes[i], vertexes[i + 1])
            }
            path.close()
            boundsRegion.set(
                bounds.left.toInt(),
                bounds.top.toInt(),
                bounds.right.toInt(),
                bounds.bottom.toInt()
            )
            clipRegion.setPath(path, boundsRegion)
            // Regions work in whole pixels, so the bounds and the point are converted with toInt.
            return clipRegion.contains(px.toInt(), py.toInt())
        }

    }

    override fun updateTransform() {
        // super runs first, so drawMatrix is current before the corners are mapped.
        super.updateTransform()
        sourceRect().rectToPoints(rectPoints)
        this.drawMatrix().mapPoints(vertexes, rectPoints)
    }

    /**
     * selectionVertexes returns this array itself, so each read overwrites what the previous
     * caller received.
     */
    private val selectionPoints = FloatArray(16)

    // the four edges of the sticker as pairs of start and end points
    val selectionVertexes: FloatArray
        get() {
            selectionPoints[0] = vertexes[0]
            selectionPoints[1] = vertexes[1]
            selectionPoints[2] = vertexes[2]
            selectionPoints[3] = vertexes[3]

            selectionPoints[4] = vertexes[2]
            selectionPoints[5] = vertexes[3]
            selectionPoints[6] = vertexes[4]
            selectionPoints[7] = vertexes[5]

            selectionPoints[8] = vertexes[4]
            selectionPoints[9] = vertexes[5]
            selectionPoints[10] = vertexes[6]
            selectionPoints[11] = vertexes[7]

            selectionPoints[12] = vertexes[6]
            selectionPoints[13] = vertexes[7]
            selectionPoints[14] = vertexes[0]
            selectionPoints[15] = vertexes[1]

            return selectionPoints
        }

}
