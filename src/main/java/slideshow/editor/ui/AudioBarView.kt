/*
 * Draws one vertical amplitude bar whose height grows with the amplitude. The height is floored at
 * a minimum and the bar's bottom sits at the maximum height. The bar is recolored when it is
 * selected.
 */
package slideshow.editor.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.fenvaro.assemble.R

class AudioBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val amplitudeScale: Float =
        context.resources.getDimension(R.dimen.amplitude_scale) // Amplitude display scale value
    private val minHeight: Float =
        context.resources.getDimension(R.dimen.barMinHeight) // Minimum display height
    private val maxHeight: Float =
        context.resources.getDimension(R.dimen.barHeight) // Maximum display height

    private var barTop = 0F
    private var barBottom = 0F
    private val paint: Paint
    private var amplitude = 0.5F

    init {
        paint = Paint().apply {
            strokeWidth = context.resources.getDimension(R.dimen.barWidth)
            style = Paint.Style.FILL
            color = ContextCompat.getColor(context, R.color.barDefault)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The line runs along x = 0 from the computed top to the computed bottom, and its
        // thickness comes from the barWidth stroke.
        canvas.drawLine(0f, barTop, 0f, barBottom, paint)
    }

    /**
     * Set the amplitude
     * @param amplitude Amplitude
     */
    fun setAmplitude(amplitude: Float) {
        this.amplitude = amplitude
        // The height is amplitude × amplitudeScale, raised to minHeight if it is smaller, and the
        // bar spans from maxHeight − h down to maxHeight. For example, scale 100, amplitude 0.3
        // and maxHeight 60 give h 30, top 30 and bottom 60.
        var h = amplitude * amplitudeScale
        if (h < minHeight) {
            h = minHeight
        }
        barTop = maxHeight - h
        barBottom = barTop + h
        invalidate()
    }

    /**
     * Set whether the current bar is selected
     * @param select Whether to select
     */
    fun setSelect(select: Boolean) {
        if (select) {
            paint.color = ContextCompat.getColor(context, R.color.barSelected)
        } else {
            paint.color = ContextCompat.getColor(context, R.color.barDefault)
        }
        invalidate()
    }
}
