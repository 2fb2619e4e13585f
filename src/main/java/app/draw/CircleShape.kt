/*
 * Holds a circle as a center point and a changeable radius, and derives its square bounding box.
 */
package app.draw

import android.graphics.PointF
import android.graphics.RectF

class CircleShape(val center: PointF, var radius: Float) {
    fun getBounds(): RectF {
        return RectF(
            center.x - radius,
            center.y - radius,
            center.x + radius,
            center.y + radius
        )
    }
}
