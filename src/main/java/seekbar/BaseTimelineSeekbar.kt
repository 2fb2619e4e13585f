/*
 * Draws the clip as a dark bar, the template's window as a translucent band and a white playhead
 * inside it, all mapped from microseconds to pixels by the clip's total length. Touch moves the
 * window, centred on the finger, and reports it through the TimerCallback.
 */
package seekbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.timing.TimerCallback
import timeline.TimeLineItem

/**
 * A clip's timeline (µs) with the template's window on it: dragging moves the window's start
 * (onStop at touch down, onTick while moving, onStart at release); the played part of the window
 * is drawn from setTemplateClipProgress.
 */
open class BaseTimelineSeekbar(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val items = ArrayList<TimeLineItem>()
    private var listener: TimerCallback? = null
    private var templateDurationUs = 0L
    private var clipProgress = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** Start of the template's window on the clip, in µs. */
    var timeLineProgress = 0L
        private set

    /**
     * The clip's length is the largest item end time, and 0 when there are no items.
     */
    private val totalUs: Long get() = items.maxOfOrNull { it.endTime } ?: 0L

    fun setMediaList(list: List<TimeLineItem>) {
        items.clear()
        items.addAll(list)
        invalidate()
    }

    fun setOnTimeLineProgressChangeListener(callback: TimerCallback) {
        listener = callback
    }

    fun setTemplateDurationUs(durationUs: Long) {
        templateDurationUs = durationUs
        invalidate()
    }

    fun setTimeLineProgress(positionUs: Long) {
        // Keeps the whole window on the clip: with a 10 s clip and a 3 s template the start stays
        // within 0..7 s, and a template longer than the clip pins it at 0.
        timeLineProgress = positionUs.coerceIn(0L, (totalUs - templateDurationUs).coerceAtLeast(0L))
        invalidate()
    }

    fun setTemplateClipProgress(progress: Float) {
        clipProgress = progress.coerceIn(0f, 1f)
        invalidate()
    }

    private fun xOf(us: Long): Float = if (totalUs <= 0) 0f else width * us.toFloat() / totalUs

    override fun onDraw(canvas: Canvas) {
        paint.color = Color.DKGRAY
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        val left = xOf(timeLineProgress)
        val right = xOf(timeLineProgress + templateDurationUs)
        paint.color = Color.argb(160, 255, 214, 10)
        canvas.drawRect(left, 0f, right, height.toFloat(), paint)
        paint.color = Color.WHITE
        // The playhead sits clipProgress of the way across the window and is drawn 4 px wide.
        val x = left + (right - left) * clipProgress
        canvas.drawRect(x - 2, 0f, x + 2, height.toFloat(), paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (totalUs <= 0 || width == 0) return false
        // Centres the window on the finger: width 1000, a 10 s clip, a 3 s template and x 500 give
        // 5 s - 1.5 s = 3.5 s before clamping.
        val us = (event.x / width * totalUs).toLong() - templateDurationUs / 2
        when (event.actionMasked) {
            // Touch down only pauses the listener; the window moves on the first move or on
            // release.
            MotionEvent.ACTION_DOWN -> listener?.onStop()
            MotionEvent.ACTION_MOVE -> {
                setTimeLineProgress(us)
                listener?.onTick(timeLineProgress)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                setTimeLineProgress(us)
                listener?.onTick(timeLineProgress)
                listener?.onStart()
            }
        }
        return true
    }
}
