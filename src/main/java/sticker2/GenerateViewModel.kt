package sticker2

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import app.sticker.layer.ElementEditor
import kotlin.math.abs
import kotlin.math.hypot

/** The four corner controls of an element's frame. */
enum class ControlPoint { LeftTop, RightTop, RightBottom, LeftBottom }

/**
 * Editable element: its frame with a control icon at each corner that has one, the corner a touch
 * grabbed (dragging it goes to [onControlPointDrag], tapping it to [onControlPointClick]), and
 * the centre guides that show when the element sits on the canvas's middle lines.
 */
abstract class GenerateViewModel(private val callback: ElementEditor?) : PathSticker(callback) {

    private val icons = arrayOfNulls<Drawable>(4)
    private var active: ControlPoint? = null
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    /** Icons at the left-top, right-top, left-bottom and right-bottom corners (null: none there). */
    fun setControlIcons(leftTop: Drawable?, rightTop: Drawable?, leftBottom: Drawable?, rightBottom: Drawable?) {
        icons[ControlPoint.LeftTop.ordinal] = leftTop
        icons[ControlPoint.RightTop.ordinal] = rightTop
        icons[ControlPoint.LeftBottom.ordinal] = leftBottom
        icons[ControlPoint.RightBottom.ordinal] = rightBottom
    }

    fun activeControlPoint(): ControlPoint? = active

    fun isVerticalGuideActive(): Boolean = abs(mappedBounds().centerX() - viewRect().centerX()) < 1f

    fun isHorizontalGuideActive(): Boolean = abs(mappedBounds().centerY() - viewRect().centerY()) < 1f

    fun onSnapped() {
        callback?.onHapticFeedback()
    }

    open fun selectionColor(): Int = Color.WHITE

    open fun selectionStrokeWidth(): Float = 2f

    open fun onControlPointClick(type: ControlPoint): Boolean = false

    open fun onControlPointDrag(type: ControlPoint, dx: Float, dy: Float): Boolean = false

    /** The corner (x, y) of each control in canvas coordinates, from the mapped frame. */
    private fun cornerX(point: ControlPoint) = vertexes[cornerIndex(point)]

    private fun cornerY(point: ControlPoint) = vertexes[cornerIndex(point) + 1]

    private fun cornerIndex(point: ControlPoint) = when (point) {
        ControlPoint.LeftTop -> 0
        ControlPoint.RightTop -> 2
        ControlPoint.RightBottom -> 4
        ControlPoint.LeftBottom -> 6
    }

    private fun controlAt(x: Float, y: Float): ControlPoint? = ControlPoint.entries.firstOrNull { point ->
        val icon = icons[point.ordinal] ?: return@firstOrNull false
        hypot(x - cornerX(point), y - cornerY(point)) <= maxOf(icon.bounds.width(), icon.bounds.height())
    }

    override fun containsPoint(px: Float, py: Float): Boolean =
        (isHighlighted && controlAt(px, py) != null) || super.containsPoint(px, py)

    override fun onTouchStart(x: Float, y: Float) {
        active = if (isHighlighted) controlAt(x, y) else null
    }

    override fun onTouchEnd(x: Float, y: Float) {
        active = null
    }

    override fun onTouchRelease(x: Float, y: Float) {
        active = null
    }

    override fun onTap(x: Float, y: Float) {
        val point = active ?: if (isHighlighted) controlAt(x, y) else null
        active = null
        if (point != null && onControlPointClick(point)) return
        callback?.onStickerTap(this)
    }

    override fun moveBy(dx: Float, dy: Float) {
        val point = active
        if (point != null) {
            if (onControlPointDrag(point, dx, dy)) return
        }
        if (isDraggable) super.moveBy(dx, dy)
    }

    override fun drawContent(canvas: Canvas) {
        if (isInTimeRange) drawControls(canvas)
    }

    /** The frame, the corner icons and the crosshair of the selected element. */
    override fun drawBorder(canvas: Canvas) {
        if (!isHighlighted || !isInTimeRange) return
        framePaint.color = selectionColor()
        framePaint.strokeWidth = selectionStrokeWidth()
        canvas.drawLines(selectionVertexes, framePaint)
        for (point in ControlPoint.entries) {
            val icon = icons[point.ordinal] ?: continue
            canvas.save()
            canvas.translate(cornerX(point) - icon.bounds.width() / 2f, cornerY(point) - icon.bounds.height() / 2f)
            icon.draw(canvas)
            canvas.restore()
        }
        drawCrosshair(canvas)
    }

    override fun drawControls(canvas: Canvas) {}

    override fun drawCrosshair(canvas: Canvas) {}
}
