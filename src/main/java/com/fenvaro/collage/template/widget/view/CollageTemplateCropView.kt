package com.fenvaro.collage.template.widget.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

/**
 * Crop editor of one placeholder: its photo, filled into the shape's bounds and clipped to the
 * shape, moves with a drag and scales with a pinch. The crop transform works in 0..1 coordinates
 * of the shape's bounds, as the canvas stickers apply it (setUserMatrix).
 */
class CollageTemplateCropView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private var shape = Path()
    private val bounds = RectF()
    private val crop = Matrix()
    private var bitmap: Bitmap? = null
    private var lastX = 0f
    private var lastY = 0f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val (x, y) = toUnit(detector.focusX, detector.focusY)
            crop.postScale(detector.scaleFactor, detector.scaleFactor, x, y)
            invalidate()
            return true
        }
    })

    fun setShape(path: Path) {
        shape = path
        shape.computeBounds(bounds, true)
        invalidate()
    }

    fun setCropTransform(values: FloatArray) {
        crop.setValues(values)
        invalidate()
    }

    fun getCropTransformValue(): FloatArray = FloatArray(9).also { crop.getValues(it) }

    fun setImageBitmap(image: Bitmap) {
        bitmap = image
        invalidate()
    }

    /** Maps the shape's bounds onto the view, centred and whole. */
    private fun viewMatrix(): Matrix = Matrix().apply {
        setRectToRect(bounds, RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
    }

    /** A view point in 0..1 coordinates of the shape's bounds. */
    private fun toUnit(x: Float, y: Float): Pair<Float, Float> {
        val point = floatArrayOf(x, y)
        Matrix().also { viewMatrix().invert(it) }.mapPoints(point)
        return (point[0] - bounds.left) / bounds.width() to (point[1] - bounds.top) / bounds.height()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress && event.pointerCount == 1) {
            val (x0, y0) = toUnit(lastX, lastY)
            val (x1, y1) = toUnit(event.x, event.y)
            crop.postTranslate(x1 - x0, y1 - y0)
            invalidate()
        }
        val index = if (event.actionMasked == MotionEvent.ACTION_POINTER_UP && event.actionIndex == 0) 1 else 0
        lastX = event.getX(index)
        lastY = event.getY(index)
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val image = bitmap ?: return
        if (bounds.isEmpty) return
        canvas.save()
        canvas.concat(viewMatrix())
        canvas.clipPath(shape)
        // The crop (unit square) in the bounds: B · crop · B⁻¹, B mapping the unit square onto them.
        val unitToBounds = Matrix().apply { setRectToRect(RectF(0f, 0f, 1f, 1f), bounds, Matrix.ScaleToFit.FILL) }
        val content = Matrix(unitToBounds).apply {
            preConcat(crop)
            preConcat(Matrix().also { unitToBounds.invert(it) })
        }
        canvas.concat(content)
        // The photo fills the bounds (centre crop).
        val scale = maxOf(bounds.width() / image.width, bounds.height() / image.height)
        canvas.translate(bounds.centerX() - image.width * scale / 2, bounds.centerY() - image.height * scale / 2)
        canvas.scale(scale, scale)
        canvas.drawBitmap(image, 0f, 0f, null)
        canvas.restore()
    }
}
