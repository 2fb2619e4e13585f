/*
 * Models a straight segment from start to end with an optional attached path, and reports one box
 * that covers both.
 */
package app.draw

import android.graphics.PointF
import android.graphics.RectF
import app.shape.ShapePath

class LineShape(
    val start: PointF, val end: PointF,
    val path: ShapePath? = null
) {

    /**
     * Orders each axis so that left ≤ right and top ≤ bottom. For example, start (10,50) and end
     * (2,5) give (2,5,10,50). The box is then widened by the path's bounds only when that path is
     * non-empty.
     */
    fun getBounds(): RectF? {
        val pathBounds = path?.let {
            val rf = RectF()
            it.computeBounds(rf, true)
            rf
        }

        var left = start.x
        var right = end.x
        if (!(left < right)) {
            val temp = left
            left = right
            right = temp
        }
        var top = start.y
        var bottom = end.y
        if (!(top < bottom)) {
            val temp = top
            top = bottom
            bottom = temp
        }

        // 合并路径的边界
        if (pathBounds != null && !pathBounds.isEmpty) {
            left = Math.min(left, pathBounds.left)
            right = Math.max(right, pathBounds.right)
            top = Math.min(top, pathBounds.top)
            bottom = Math.max(bottom, pathBounds.bottom)
        }

        return RectF(left, top, right, bottom)
    }
}
