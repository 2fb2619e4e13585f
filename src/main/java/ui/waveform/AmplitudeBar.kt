/*
 * Draws one waveform bar whose length follows an amplitude. setAmplitude computes top and bottom
 * and invalidates; onDraw strokes a line between them at x = 0 with the bar width as stroke width,
 * and setSelect swaps the colour.
 */
package ui.waveform

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import app.editor.launcher.R

class AmplitudeBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val maxHeight = context.resources.getDimension(R.dimen.barMaxHeight)

    private val minHeight = context.resources.getDimension(R.dimen.barMinHeight)

    private val baseline = context.resources.getDimension(R.dimen.barHeight)

    private val paint = Paint()

    /**
     * top and bottom stay 0 until setAmplitude runs, so a new bar draws a zero-length line.
     */
    private var top = 0f

    private var bottom = 0f

    init {
        paint.apply {
            strokeWidth = context.resources.getDimension(R.dimen.barWidth)
            style = Paint.Style.FILL
            color = ContextCompat.getColor(context, R.color.barDefault)
        }
    }

    private var amplitude = 0.5f

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawLine(0f, top, 0f, bottom, paint)
    }

    fun setAmplitude(amplitude: Float) {
        this.amplitude = amplitude
        // There is no upper clamp. Example: amplitude 0.5, maxHeight 40 and minHeight 4 give a
        // height of 20; with baseline 60, top is 40 and bottom is 60, so bars grow upward from the
        // baseline.
        var height = amplitude * maxHeight
        if (height < minHeight) {
            height = minHeight
        }
        top = baseline - height
        bottom = top + height
        invalidate()
    }

    fun setSelect(select: Boolean) {
        if (select) {
            paint.color = ContextCompat.getColor(context, R.color.barSelected)
        } else {
            paint.color = ContextCompat.getColor(context, R.color.barDefault)
        }
        invalidate()
    }

}
