/*
 * Draws one round-capped bar whose length follows an audio amplitude, and recolors it when
 * selected. setAmplitude turns the amplitude into a vertically centered top and bottom, and onDraw
 * paints a rounded rectangle between them.
 */
package app.music.amplitude

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.fenvaro.assemble.R

class AmplitudeBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Pixel length of a bar at amplitude 1; amplitudes are multiplied by it with no upper clamp.
     */
    private val amplitudeScale =
        context.resources.getDimension(R.dimen.bar_max_length)
    private val minBarLength =
        context.resources.getDimension(R.dimen.bar_min_length)
    /**
     * Bars are centered against this dimension, not against the measured view height.
     */
    private val viewHeight = context.resources.getDimension(R.dimen.item_height)

    private val paint =
        Paint().apply {
            strokeWidth = context.resources.getDimension(R.dimen.item_width)
            style = Paint.Style.FILL
            strokeCap = Paint.Cap.ROUND
            color = ContextCompat.getColor(context, android.R.color.white)
        }

    private var amplitude = 0.5f
    /**
     * Both stay zero until setAmplitude runs, which gives an empty rectangle.
     */
    private var barTop = 0f
    private var barBottom = 0f

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRoundRect(
            0f, barTop, paint.strokeWidth / 2, barBottom, 2f, 2f, paint
        )
    }
    fun setAmplitude(amplitude: Float) {
        this.amplitude = amplitude
        // Example: amplitude 0.5, scale 80 and height 100 give length 40, top 30 and bottom 70;
        // amplitude 0 falls back to the minimum length.
        var rectLength = amplitude * amplitudeScale
        rectLength =
            if (rectLength < minBarLength) minBarLength
            else rectLength
        barTop = (viewHeight - rectLength) / 2
        barBottom = barTop + rectLength
        invalidate()
    }

    fun setSelect(select: Boolean) {
        if (select) {
            paint.color = ContextCompat.getColor(context, R.color.music_bar_selected)
        } else {
            paint.color =
                ContextCompat.getColor(context, android.R.color.white)
        }
        invalidate()
    }
}
