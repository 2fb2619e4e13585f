package editor.clip

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * The picture duration bar: the duration (markerTextView's text) is drawn over the thumb, and a
 * bubble with a picked value shows for a while after it is set.
 */
class DurationSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatSeekBar(context, attrs) {
    /** Holds the marker text; the bar draws it. */
    val markerTextView = TextView(context)
    private var bubbleText: String? = null
    private var bubbleShown = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = 12 * resources.displayMetrics.scaledDensity
        textAlign = Paint.Align.CENTER
    }

    fun setBubbleText(text: String) {
        bubbleText = text
        invalidate()
    }

    /** Shows (or hides) the bubble; a shown bubble hides again after [durationMs]. */
    fun showBubble(show: Boolean, durationMs: Long) {
        bubbleShown = show
        invalidate()
        if (show) postDelayed({ bubbleShown = false; invalidate() }, durationMs)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val x = paddingLeft + (thumb?.bounds?.centerX() ?: 0).toFloat()
        val text = if (bubbleShown) bubbleText else markerTextView.text?.toString()
        if (!text.isNullOrEmpty()) canvas.drawText(text, x, paint.textSize, paint)
    }
}
