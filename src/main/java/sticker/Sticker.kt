/*
 * Declares what every sticker exposes: an id, an angle, four edge coordinates, a Bounds holder,
 * drawing and touch handling. Width, height and center come from the edges by default, so an
 * implementer supplies only left, top, right and bottom.
 */
package sticker

import android.graphics.Canvas
import android.view.MotionEvent

interface Sticker {
    /**
     * All eight fields start at -1 until assigned.
     */
    class Bounds {
        var left: Int = -1
        var top: Int = -1
        var right: Int = -1
        var bottom: Int = -1
        var marginLeft: Int = -1
        var marginTop: Int = -1
        var marginRight: Int = -1
        var marginBottom: Int = -1

        companion object
    }

    val id: Int

    val angle: Float

    val left: Float

    val top: Float

    val right: Float

    val bottom: Float

    val left2: Float

    val width: Float
        get() = right - left

    val height: Float
        get() = bottom - top

    val centerX: Float
        get() = left + width / 2

    val centerY: Float
        get() = top + height / 2

    val bounds: Bounds

    fun setBounds(left: Float, top: Float, right: Float, bottom: Float)

    fun draw(canvas: Canvas)

    fun drawText(canvas: Canvas)

    fun onTouchEvent(event: MotionEvent): Boolean

    companion object
}
