/*
 * Draws a crop frame over the video preview, shades everything outside it, and lets one finger
 * move or resize it. The frame lives in crop as fractions of the view. Touch deltas are divided by
 * width and height before use, and onDraw multiplies them back to pixels. ACTION_DOWN picks the
 * mode: a touch within touchSlop of a corner resizes that corner, and a touch anywhere else moves
 * the whole frame. ACTION_UP or ACTION_CANCEL ends the gesture. setAspectRatio turns on the ratio
 * lock that resize then applies, and getCropRect returns a new RectF, so changing it does not
 * touch the live frame.
 */
package com.fenvaro.editor.simple.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Crop frame over the video preview: drag inside to move it, drag a corner to resize it, with or
 * without a fixed aspect ratio. The crop is kept and reported as fractions (0..1) of the view.
 */
class VideoCropView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    interface Callback {
        fun onCropStart()
    }

    private var callback: Callback? = null
    /**
     * Starts as the whole view. It changes only through setCrop, setAspectRatio, move and resize.
     */
    private val crop = RectF(0f, 0f, 1f, 1f)
    private var fixRatio = false
    private var ratio = 1f
    /**
     * Holds the index from cornerAt while a drag resizes, and -1 while the frame is being moved or
     * no finger is down.
     */
    private var corner = -1
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Hit radius around each corner, in pixels (24dp).
     */
    private val touchSlop = 24f * resources.displayMetrics.density
    private val minSize = 0.1f
    private val shade = Paint().apply { color = 0x99000000.toInt() }
    private val frame = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2f * resources.displayMetrics.density
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun setCrop(rect: RectF) {
        crop.set(rect)
        invalidate()
    }

    /** The crop as fractions of the view. */
    fun getCropRect(): RectF = RectF(crop)

    fun setFixRatio(fix: Boolean) {
        fixRatio = fix
    }

    /** Locks the frame to ratioW:ratioH (on screen); with [reset] the frame becomes the largest centred one. */
    fun setAspectRatio(ratioW: Int, ratioH: Int, reset: Boolean) {
        fixRatio = true
        // Example: for 16:9, ratio is about 1.78. On a 1080x1920 view, h = 1080 / 1.78 / 1920 ≈
        // 0.32, so the reset frame spans the full width and about 32% of the height, centred.
        ratio = ratioW.toFloat() / ratioH
        if (reset && width > 0 && height > 0) {
            // Widest frame of that ratio that fits, in fractions of the view.
            var w = 1f
            var h = width / ratio / height
            if (h > 1f) {
                h = 1f
                w = height * ratio / width
            }
            crop.set((1f - w) / 2f, (1f - h) / 2f, (1f + w) / 2f, (1f + h) / 2f)
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val r = RectF(crop.left * width, crop.top * height, crop.right * width, crop.bottom * height)
        canvas.drawRect(0f, 0f, width.toFloat(), r.top, shade)
        canvas.drawRect(0f, r.bottom, width.toFloat(), height.toFloat(), shade)
        canvas.drawRect(0f, r.top, r.left, r.bottom, shade)
        canvas.drawRect(r.right, r.top, width.toFloat(), r.bottom, shade)
        canvas.drawRect(r, frame)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Before layout, the fraction maths would divide by zero, so touches are declined until
        // the view has a size.
        if (width == 0 || height == 0) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                callback?.onCropStart()
                corner = cornerAt(event.x, event.y)
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // The drag continues from the finger that stays down, so the next MOVE delta is
                // measured from that finger and does not jump.
                val index = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(index)
                lastY = event.getY(index)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = (event.x - lastX) / width
                val dy = (event.y - lastY) / height
                lastX = event.x
                lastY = event.y
                if (corner < 0) move(dx, dy) else resize(dx, dy)
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> corner = -1
        }
        return true
    }

    /** 0 left-top, 1 right-top, 2 right-bottom, 3 left-bottom; -1 for none. */
    private fun cornerAt(x: Float, y: Float): Int {
        val xs = floatArrayOf(crop.left, crop.right, crop.right, crop.left)
        val ys = floatArrayOf(crop.top, crop.top, crop.bottom, crop.bottom)
        for (i in 0..3) {
            if (abs(xs[i] * width - x) < touchSlop && abs(ys[i] * height - y) < touchSlop) return i
        }
        return -1
    }

    private fun move(dx: Float, dy: Float) {
        // Each step is clamped so the frame stops at the view edges. For example, with left at
        // 0.05, a dx of -0.1 moves the frame by only -0.05.
        val ox = dx.coerceIn(-crop.left, 1f - crop.right)
        val oy = dy.coerceIn(-crop.top, 1f - crop.bottom)
        crop.offset(ox, oy)
    }

    private fun resize(dx: Float, dy: Float) {
        val r = RectF(crop)
        if (corner == 0 || corner == 3) r.left += dx else r.right += dx
        if (corner == 0 || corner == 1) r.top += dy else r.bottom += dy
        if (fixRatio) {
            // The height follows the width so the frame keeps its ratio on screen.
            val h = r.width() * width / ratio / height
            if (corner == 0 || corner == 1) r.top = r.bottom - h else r.bottom = r.top + h
        }
        // A step that would leave the view, or shrink the frame below minSize, is dropped whole.
        // The frame then stays where it was instead of being clipped.
        if (r.left < 0f || r.top < 0f || r.right > 1f || r.bottom > 1f) return
        if (r.width() < minSize || r.height() < minSize) return
        crop.set(r)
    }
}
