package geometry

import kotlin.math.atan2
import kotlin.math.hypot

/** Scale and rotation of a point dragged around a centre. */
object TransformMath {
    /** How much farther from (cx, cy) the point is after the move: (x1, y1) over (x, y). */
    fun calculateScale(cx: Float, cy: Float, x: Float, y: Float, x1: Float, y1: Float): Float {
        val before = hypot(x - cx, y - cy)
        return if (before == 0f) 1f else hypot(x1 - cx, y1 - cy) / before
    }

    /** The angle (degrees) the point turned around (cx, cy) from (x, y) to (x1, y1). */
    fun calculateRotation(cx: Float, cy: Float, x: Float, y: Float, x1: Float, y1: Float): Float =
        Math.toDegrees((atan2(y1 - cy, x1 - cx) - atan2(y - cy, x - cx)).toDouble()).toFloat()
}
