/*
 * Defines what every sticker provides: hit testing, four drawing passes, touch and control-point
 * callbacks, rotation, scale and bounds. It also holds the current time, against which
 * isInTimeRange is judged.
 */
package sticker2

import android.graphics.Canvas
import android.graphics.Rect

abstract class Sticker {
    companion object {
        @JvmField val tempRect = Rect()
    }

    /**
     * Sealed, so its implementations must sit in this package and module, such as the type objects
     * in BrataNix and ImageSticker.
     */
    sealed interface StickerType

    abstract val isLocked: Boolean
    abstract val isDraggable: Boolean
    abstract var isHighlighted: Boolean
    abstract val isInTimeRange: Boolean
    abstract val id: String
    var time: Long = 0

    abstract fun containsPoint(px: Float, py: Float): Boolean

    abstract fun drawContent(canvas: Canvas)

    abstract fun drawBorder(canvas: Canvas)

    abstract fun drawControls(canvas: Canvas)

    abstract fun drawCrosshair(canvas: Canvas)

    abstract fun moveBy(dx: Float, dy: Float)

    abstract fun onTouchStart(x: Float, y: Float)

    abstract fun onTouchEnd(x: Float, y: Float)

    abstract fun onTouchRelease(x: Float, y: Float)

    /** A tap on the element (not a drag). */
    open fun onTap(x: Float, y: Float) {}

    abstract fun setRotation(degrees: Float)

    abstract fun setScale(sx: Float, sy: Float)

    abstract fun setBounds(left: Int, top: Int, right: Int, bottom: Int)
}
