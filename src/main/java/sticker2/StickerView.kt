/*
 * Adds shared editing behaviour to stickers. Rotation snaps to full turns and the centre snaps to
 * the view's centre. Centre guide lines show while dragging, and a crosshair shows while rotating
 * near a full turn. The top-left control deletes the sticker, and dragging the bottom-right
 * control scales and rotates it uniformly. Without a callback it uses border width 2, a white
 * selection colour, guide width 3 and no control icons.
 */
package sticker2

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import app.sticker.layer.ElementEditor
import geometry.TransformMath
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import sticker.R

abstract class StickerView(private val callback: ElementEditor?) : GenerateViewModel(callback) {

    companion object

    private var borderWidth: Float = callback?.getContext()?.resources?.getDimension(R.dimen.sticker_border_width) ?: 2F
    private var selectedColor: Int = callback?.getContext()?.let {
        ResourcesCompat.getColor(
            it.resources,
            R.color.sticker_selected_color,
            it.theme
        )
    } ?: Color.WHITE

    /**
     * True from touch start until touch end or release; drawControls shows guide lines only while
     * it is set.
     */
    private var isDragging = false
    private val dashEffect = DashPathEffect(floatArrayOf(5f, 5f), 5f)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        strokeWidth = callback?.getContext()?.resources?.getDimension(R.dimen.sticker_guide_line_width) ?: 3f
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
    }
    private var isCenteredX = true
    private var isCenteredY = true
    /**
     * The snap flags start true, so a first move already within range does not call onSnapped; it
     * fires only on re-entering range after leaving it.
     */
    private var isSnapped = true
    /**
     * A fraction of the view size: in a view 1000 px wide, the centre snaps within 5 px
     * horizontally.
     */
    private val snapThreshold = 0.005f
    private val snappingDeg = 1f


    init {
        if (callback != null) {
            val context = callback.getContext()
            val size = context.resources.getDimensionPixelSize(R.dimen.sticker_icon_size)
            val delete = ContextCompat.getDrawable(context, R.drawable.ic_sticker_delete)
            val zoom = ContextCompat.getDrawable(context, R.drawable.ic_sticker_zoom)
            delete?.setBounds(0, 0, size, size)
            zoom?.setBounds(0, 0, size, size)

            setControlIcons(
                delete,
                null,
                null,
                zoom
            )
        }
    }

    // Snaps the rotation back to a full turn when it is within snappingDeg of it
    override fun onRotated(cx: Float, cy: Float) {
        // Signed distance to the nearest full turn: 720.4 gives 0.4 and 359.5 gives -0.5, both
        // snap.
        val degChange = getTransformData().rotation - 360 * Math.round(getTransformData().rotation / 360)

        if (Math.abs(degChange) < snappingDeg) {
            // Rotating the matrix back by the remainder and subtracting it from the stored
            // rotation keeps the two in step: 359.5 becomes exactly 360.
            transformMatrix().postRotate(-degChange, cx, cy)
            getTransformData().rotation = getTransformData().rotation - degChange
            if (!isSnapped) {
                isSnapped = true
                onSnapped()
            }
        } else {
            isSnapped = false
        }
    }

    // Snaps the sticker's center to the view's center on each axis that is close enough
    override fun onMoved() {
        val pos = centerPoint()

        val snapThresholdWidth = getTransformData().viewWidth * snapThreshold
        val snapThresholdHeight = getTransformData().viewHeight * snapThreshold

        var x = getTransformData().viewWidth / 2F - pos.x
        var y = getTransformData().viewHeight / 2F - pos.y
        run {
            // When either axis is close, the translation is kept only on the close axes. In a 1000
            // x 800 view with the centre at (497, 300), the thresholds are 5 and 4, so x stays 3,
            // y becomes 0 and the sticker moves 3 px right.
            if (Math.abs(x) < snapThresholdWidth || Math.abs(y) < snapThresholdHeight) {
                if (!(Math.abs(x) < snapThresholdWidth)) x = 0F
                if (!(Math.abs(y) < snapThresholdHeight)) y = 0F

                transformMatrix().postTranslate(x, y)

                updateTransform()

                if (x != 0F) {
                    if (!isCenteredX) {
                        isCenteredX = true
                        onSnapped()
                    }
                }

                if (y != 0F) {
                    if (!isCenteredY) {
                        isCenteredY = true
                        onSnapped()
                    }
                }
            } else {
                // Both flags reset only when neither axis is in range, so leaving one axis while
                // the other stays close does not rearm the first.
                isCenteredX = false
                isCenteredY = false
            }
        }
    }

    override fun onTouchStart(x: Float, y: Float) {
        super.onTouchStart(x, y)
        isDragging = true
    }

    fun updatePaint(boolean: Boolean) {
        if (boolean) {
            paint.color = selectedColor
            paint.pathEffect = null
        } else {
            paint.color = Color.WHITE
            paint.pathEffect = dashEffect
        }
    }

    override fun selectionColor(): Int {
        return selectedColor
    }

    override fun selectionStrokeWidth(): Float {
        return borderWidth
    }

    override fun drawControls(canvas: Canvas) {
        // Guides are hidden while the delete or resize corner is active. Each line is solid in the
        // selection colour when its guide is active and dashed white otherwise.
        if (isDragging && activeControlPoint() != ControlPoint.RightBottom && activeControlPoint() != ControlPoint.LeftTop) {
            this.updatePaint(isVerticalGuideActive())
            canvas.drawLine(
                viewRect().width() / 2F,
                viewRect().top,
                viewRect().width() / 2F,
                viewRect().bottom,
                paint
            )
            this.updatePaint(isHorizontalGuideActive())
            canvas.drawLine(
                viewRect().left,
                viewRect().height() / 2F,
                viewRect().right,
                viewRect().height() / 2F,
                paint
            )
        }
    }

    override fun drawCrosshair(canvas: Canvas) {
        // Uses the same full-turn test as onRotated, so the crosshair shows while a bottom-right
        // drag keeps rotation within snappingDeg of a multiple of 360.
        if (activeControlPoint() == ControlPoint.RightBottom && Math.abs(getTransformData().rotation - 360 * Math.round(getTransformData().rotation / 360)) < snappingDeg) {
            updatePaint(false)
            // Draw crosshair
            val size = Math.min(mappedBounds().width(), mappedBounds().height()) / 3f
            canvas.drawLine(
                mappedBounds().centerX() - size,
                mappedBounds().centerY(),
                mappedBounds().centerX() + size,
                mappedBounds().centerY(),
                paint
            )

            canvas.drawLine(
                mappedBounds().centerX(),
                mappedBounds().centerY() - size,
                mappedBounds().centerX(),
                mappedBounds().centerY() + size,
                paint
            )
        }
        super.drawCrosshair(canvas)
    }

    override fun onTouchEnd(x: Float, y: Float) {
        super.onTouchEnd(x, y)
        isDragging = false
        callback?.onStickerTouchEnd(this)
        requestRedraw()
    }

    override fun onTouchRelease(x: Float, y: Float) {
        // Unlike onTouchEnd, the flag is cleared before super runs.
        isDragging = false
        super.onTouchRelease(x, y)
        callback?.onStickerTouchRelease(this)
        requestRedraw()
    }

    override fun onControlPointClick(
        type: ControlPoint
    ): Boolean {
        return when (type) {
            ControlPoint.LeftTop -> {
                callback?.onStickerDelete(this)
                true
            }
            else -> false
        }
    }

    override fun onControlPointDrag(type: ControlPoint, dx: Float, dy: Float): Boolean {
        // Other controls do nothing, but a drag that started on the top-left delete control still
        // reports true.
        return when (type) {
            ControlPoint.RightBottom -> {
                val cX = mappedBounds().centerX()
                val cY = mappedBounds().centerY()

                val x = vertexes[4]
                val y = vertexes[5]

                val x1 = vertexes[4] + dx
                val y1 = vertexes[5] + dy

                // Scale and rotation come from moving the mapped bottom-right corner (vertexes 4
                // and 5) by dx, dy relative to the bounds centre.
                val scale = TransformMath.calculateScale(cX, cY, x, y, x1, y1)
                val rotation = TransformMath.calculateRotation(cX, cY, x, y, x1, y1)

                // Using the same factor on both axes keeps the aspect ratio.
                setScale(scale, scale)
                setRotation(rotation)
                true
            }
            else -> activeControlPoint() == ControlPoint.LeftTop
        }
    }
}
