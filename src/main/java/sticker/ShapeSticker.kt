/*
 * Adds an optional PathShape to a TransformableItem and moves it with the item. Each transform,
 * translate or applyScale builds a delta in shapeMatrix, applies it to the shape, and rebuilds the
 * clip and hit regions from the shape's path. In full-rect mode the shape takes over the border
 * and clips the drawn item. When it is also non-empty, it sets the reported edges and the
 * crosshair; otherwise the parent's rect-based behavior applies.
 */
package sticker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import app.music.geometry.PathShape
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

abstract class ShapeSticker(
    context: Context, pivotX: Float,
    pivotY: Float,
    width: Float,
    height: Float
) : TransformableItem(context, pivotX, pivotY, width, height) {

    private val shapeMatrix = Matrix()
    private var shape: PathShape? = null

    private var scaleX = 1f
    private var scaleY = 1f

    /**
     * Scales the shape about its own center by the rect's factors, then moves that center onto the
     * rect's new center. Scaling about the center leaves the center fixed, so the center read
     * before scaling is the right origin for the shift.
     */
    override fun transform(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        horizontalScale: Float,
        verticalScale: Float
    ) {
        super.transform(left, top, right, bottom, horizontalScale, verticalScale)

        shape?.let { shape ->
            shapeMatrix.reset()
            shapeMatrix.postScale(
                horizontalScale,
                verticalScale,
                shape.centerX,
                shape.centerY
            )
            shapeMatrix.postTranslate(
                boundsRect.centerX() - shape.centerX,
                boundsRect.centerY() - shape.centerY
            )
            updateShapePath()
        }
    }

    override fun translate(dx: Float, dy: Float) {
        super.translate(dx, dy)
        shape?.let { shape ->
            shapeMatrix.reset()
            shapeMatrix.postTranslate(dx, dy)
            updateShapePath()
        }
    }

    /**
     * With a shape in full-rect mode, the parent's rect-based hit region is skipped, so the
     * path-based one built by updateShapePath is kept.
     */
    override fun updateHitRegion() {
        shape?.takeIf { isFullRectMode() }?.let { return }
        super.updateHitRegion()
    }

    fun getShape(): PathShape? {
        return shape
    }

    /**
     * Returns true only when boundsRect reaches past the shape's bounds on some side and the point
     * lies inside the shape's bounds. Example: rect 0,0,100,100 with shape bounds 10,10,90,90
     * gives true for (50,50) and false for (5,5).
     */
    fun isTouchOnShapeOutside(x: Float, y: Float): Boolean {
        if (shape == null || shape!!.isEmpty || boundsRect.isEmpty()) return false
        val bounds = shape!!.bounds

        /**
         * Checks about the shape is smaller in any dimension.
         */
        if (boundsRect.left < bounds.left || boundsRect.top < bounds.top || boundsRect.right > bounds.right || boundsRect.bottom > bounds.bottom) {
            if (bounds.contains(x, y)) return true
        }
        return false
    }

    /**
     * The region becomes the path's area inside the shape's rect truncated to whole pixels.
     */
    fun updateShapePath() {
        shape?.let { shape ->
            shape.transform(shapeMatrix)

            getClipRegion().set(
                shape.left.toInt(),
                shape.top.toInt(),
                shape.right.toInt(),
                shape.bottom.toInt()
            )
            getHitRegion().setPath(shape.path, getClipRegion())
        }
    }

    /**
     * Scales the shape about its own center to suit boundsRect, without moving it or rebuilding
     * the regions.
     */
    fun fitShapeToBounds() {
        if (shape == null) return
        shapeMatrix.reset()

        var sX: Float
        var sY: Float

        val scaleWidth = boundsRect.width() / shape!!.width
        val scaleHeight = boundsRect.height() / shape!!.height
        val actualScale = getScale()

        // Enabled shapes fit inside the rect with their aspect kept: a 200x100 rect over a 50x50
        // shape gives factors 4 and 2, so both axes use 2.
        if (shape!!.isEnabled()) {
            sX = min(scaleWidth, scaleHeight)
            sY = sX
        } else {
            // Otherwise the layout scale stretches one axis of the fitted shape
            if (boundsRect.width() > boundsRect.height()) {
                // With that wide rect, a layout scale of 0.5 gives sY 2 and sX 1, and a scale of 2
                // gives sX 4 and sY 2.
                if (actualScale < 1) {
                    sY = min(scaleWidth, scaleHeight)
                    sX = sY * actualScale
                } else {
                    sX = max(scaleWidth, scaleHeight)
                    sY = sX / actualScale
                }
            } else {
                sX = min(scaleWidth, scaleHeight)
                sY = sX / actualScale
            }
        }

        shapeMatrix.postScale(sX, sY, shape!!.centerX, shape!!.centerY)

        shape!!.transform(shapeMatrix)
    }

    fun setShape(shape: PathShape) {
        this.shape = shape
        fitShapeToBounds()
        notifyCallback()
    }

    fun setScaleY(scale: Float) {
        scaleY = scale
    }

    fun setScaleX(scale: Float) {
        scaleX = scale
    }

    override fun drawBorder(canvas: Canvas, borderPaint: Paint) {
        shape?.takeIf { isFullRectMode() }?.let { fullShape ->
            canvas.drawPath(fullShape.path, borderPaint)
            return
        }
        super.drawBorder(canvas, borderPaint)
    }

    /**
     * The clip stays on the canvas for the parent's drawing until the canvas is restored.
     */
    override fun drawItem(canvas: Canvas) {
        if (isFullRectMode()) {
            shape?.let { canvas.clipPath(it.path) }
        }

        super.drawItem(canvas)
    }

    override fun drawCrosshair(canvas: Canvas) {
        if (shape == null || shape!!.isEmpty || !isFullRectMode()) {
            super.drawCrosshair(canvas)
            return
        }

        val shape = shape!! // To reduce force call

        // The horizontal arm is the smaller of a third of the width and the full height, and the
        // vertical arm is the smaller of the width and a third of the height; a 90x30 shape gives
        // arms of 30 and 10.
        val span = min(shape.width / 3f, shape.height)
        val crossWidth = min(shape.width, shape.height / 3f)

        canvas.drawLine(
            shape.centerX - span,
            shape.centerY,
            shape.centerX + span,
            shape.centerY,
            getBorderPaint()
        )
        canvas.drawLine(
            shape.centerX,
            shape.centerY - crossWidth,
            shape.centerX,
            shape.centerY + crossWidth,
            getBorderPaint()
        )
    }

    /**
     * Scales the shape around the pivot, then scales and shifts the content
     * depending on which side of the content is relatively larger.
     */
    fun applyScale(sx: Float, sy: Float, offsetX: Float, offsetY: Float, px: Float, py: Float) {
        if (shape != null) {
            shapeMatrix.reset()
            shapeMatrix.postScale(sx, sy, px, py)
            updateShapePath()
        }
        // Lengths run from corner 0 to 1 and from corner 1 to 2 of the item's corners, so they
        // hold even when the edges are not axis-aligned.
        val edgeWidth = hypot(
            abs(getItemCorners()[0] - getItemCorners()[2]),
            abs(getItemCorners()[1] - getItemCorners()[3])
        )
        val edgeHeight = hypot(
            abs(getItemCorners()[2] - getItemCorners()[4]),
            abs(getItemCorners()[3] - getItemCorners()[5])
        )
        val itemWidth = width
        val widthByHeight = edgeWidth * height
        val heightByWidth = itemWidth * edgeHeight
        var scale = sx
        var translateX = 0f
        val translateY: Float
        // Cross-multiplying compares edgeWidth/itemWidth with edgeHeight/height without
        // dividing. One uniform factor keeps the content's aspect ratio.
        if (widthByHeight > heightByWidth) {
            // Example: width 100, height 100 and edges of 200 and 150 give 20000 over 15000, so
            // the factor is sy and the shift is half of offsetX; otherwise sx is used with half of
            // offsetY.
            scale = sy
            translateY = 0f
            translateX = offsetX / 2
        } else {
            translateY = offsetY / 2
        }
        getTransform().postScale(scale, scale, px, py)
        getTransform().postTranslate(translateX, translateY)
        applyTransform()
    }

    /**
     * In full-rect mode a non-empty shape reports its own edges, and getStartHandle and
     * getEndHandle in BaseSticker read these getters.
     */
    override val top: Float get() {
        shape?.takeIf { !it.isEmpty && isFullRectMode() }?.let { return it.top }
        return boundsRect.top
    }

    override val right: Float get() {
        shape?.takeIf { !it.isEmpty && isFullRectMode() }?.let { return it.right }
        return boundsRect.right
    }

    override val bottom: Float get() {
        shape?.takeIf { !it.isEmpty && isFullRectMode() }?.let { return it.bottom }
        return boundsRect.bottom
    }

    override val left: Float get() {
        shape?.takeIf { !it.isEmpty && isFullRectMode() }?.let { return it.left }
        return boundsRect.left
    }
}
