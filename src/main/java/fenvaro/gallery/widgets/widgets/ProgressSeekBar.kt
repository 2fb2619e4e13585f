package fenvaro.gallery.widgets.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/** A thin seek bar for video playback; progress is a 0..1 fraction. */
class ProgressSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    interface OnSeekListener {
        fun onSeekStart()
        fun onSeekChanged(progress: Float)
        fun onSeekEnd()
    }

    private var listener: OnSeekListener? = null
    private var progress = 0f
    private val track = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(0x66, 0xFF, 0xFF, 0xFF) }
    private val done = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    fun setSeekListener(listener: OnSeekListener) {
        this.listener = listener
    }

    fun setProgress(progress: Float) {
        this.progress = progress.coerceIn(0f, 1f)
        invalidate()
    }

    fun getProgress(): Float = progress

    override fun onDraw(canvas: Canvas) {
        val barHeight = height / 4f
        val top = (height - barHeight) / 2
        canvas.drawRect(0f, top, width.toFloat(), top + barHeight, track)
        val x = width * progress
        canvas.drawRect(0f, top, x, top + barHeight, done)
        canvas.drawCircle(x, height / 2f, height / 3f, done)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (width == 0) return false
        val fraction = (event.x / width).coerceIn(0f, 1f)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                listener?.onSeekStart()
                setProgress(fraction)
                listener?.onSeekChanged(fraction)
            }
            MotionEvent.ACTION_MOVE -> {
                setProgress(fraction)
                listener?.onSeekChanged(fraction)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> listener?.onSeekEnd()
        }
        return true
    }
}
