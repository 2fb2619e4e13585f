/*
 * Draws a trim bar and turns touches into handle drags or seeks. Positions are fractions of the
 * view width: mPLeft and mPRight bound the range, and progress is a fraction inside that range. A
 * touch down picks what the gesture drags from how near it lands to a handle, and that choice
 * holds until up or cancel. Handle drags move the view's own range, while a seek only reports the
 * touched position for the listener to act on.
 */
package com.fenvaro.slideshow.editor.ui.widget.cut

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * A video's trim range: two handles (left 0, right 1) over the whole length as 0..1, and the play
 * position inside the range. Dragging a handle reports the cut; dragging inside reports a seek.
 */
class CutRangeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /**
     * side is 0 for left and 1 for right; a handle gesture calls onCutDown, then onCutProgress for
     * each move, then onCutUp, and a seek calls onCutStart, onSeekProgress, then onCutStop.
     */
    interface RangeCutListener {
        fun onCutProgress(progress: Float)
        fun onCutDown(side: Int)
        fun onSeekProgress(progress: Float)
        fun onCutUp(side: Int)
        fun onCutStart()
        fun onCutStop()
    }

    var mPLeft = 0f
        private set
    var mPRight = 1f
        private set
    private var progress = 0f
    private var listener: RangeCutListener? = null
    private var dragging = NONE
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * 12 dp in pixels, used both for drawing the handles and for the touch slop in onTouchEvent.
     */
    private val handleWidth = 12 * resources.displayMetrics.density

    fun setRangeCutListener(listener: RangeCutListener) {
        this.listener = listener
    }

    /** The video is shown as its span only: its frames are not drawn here. */
    fun loadVideo(path: String, duration: Long) {
        invalidate()
    }

    fun setRange(left: Float, right: Float) {
        mPLeft = left.coerceIn(0f, 1f)
        // Right is clamped after left is set, so the range can never invert.
        mPRight = right.coerceIn(mPLeft, 1f)
        invalidate()
    }

    /** The play position as a part (0..1) of the chosen range. */
    fun setProgress(progress: Float) {
        this.progress = progress.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        paint.color = Color.DKGRAY
        canvas.drawRect(0f, 0f, w, h, paint)
        paint.color = Color.argb(255, 255, 193, 7)
        canvas.drawRect(mPLeft * w, 0f, mPLeft * w + handleWidth, h, paint)
        canvas.drawRect(mPRight * w - handleWidth, 0f, mPRight * w, h, paint)
        paint.color = Color.WHITE
        // For a range of 0.2 to 0.6 with progress 0.5 on a 500 px view, the line is at (0.2 + 0.4
        // * 0.5) * 500 = 200 px.
        val x = (mPLeft + (mPRight - mPLeft) * progress) * w
        canvas.drawRect(x - 2, 0f, x + 2, h, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (width == 0) return false
        val p = (event.x / width).coerceIn(0f, 1f)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Slop is two handle widths as a fraction of the width, so a 24 px handle on a 960
                // px view gives 0.05; when both handles are that near, the left one wins.
                val slop = handleWidth * 2 / width
                dragging = when {
                    abs(p - mPLeft) <= slop -> LEFT
                    abs(p - mPRight) <= slop -> RIGHT
                    else -> SEEK
                }
                if (dragging == SEEK) listener?.onCutStart() else listener?.onCutDown(dragging)
            }
            MotionEvent.ACTION_MOVE -> when (dragging) {
                LEFT -> {
                    // Each handle is clamped against the other, so the left never passes the
                    // right.
                    mPLeft = p.coerceAtMost(mPRight)
                    listener?.onCutProgress(0f)
                }
                RIGHT -> {
                    mPRight = p.coerceAtLeast(mPLeft)
                    listener?.onCutProgress(1f)
                }
                // The seek position is the touch's fraction of the whole width, not of the chosen
                // range.
                SEEK -> listener?.onSeekProgress(p)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging == SEEK) listener?.onCutStop() else listener?.onCutUp(dragging)
                dragging = NONE
            }
        }
        invalidate()
        return true
    }

    private companion object {
        /**
         * Reset to NONE on up, so moves that arrive with no gesture in progress change nothing.
         */
        const val NONE = -1
        const val LEFT = 0
        const val RIGHT = 1
        const val SEEK = 2
    }
}
