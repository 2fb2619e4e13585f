/*
 * Wraps one AmplitudeBar in a cell of bar width by bar height, with the bar centered vertically
 * and stretched across the width; the setters forward to the bar or resize the cell.
 */
package ui.waveform

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import app.editor.launcher.R

class AudioLineItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    val bar = AmplitudeBar(context)

    private val itemWidth = context.resources.getDimension(R.dimen.barWidth).toInt()

    private val itemHeight = context.resources.getDimension(R.dimen.barHeight).toInt()

    init {
        layoutParams = ViewGroup.LayoutParams(itemWidth, itemHeight)
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        addView(bar, params)
    }

    fun setAmplitude(amplitude: Float) {
        bar.setAmplitude(amplitude)
    }

    fun setSelect(select: Boolean) {
        bar.setSelect(select)
    }

    fun setWidthRatio(ratio: Float) {
        // Width is truncated: ratio 0.5 on a 9-pixel item gives 4 pixels, and the height is
        // unchanged.
        layoutParams = ViewGroup.LayoutParams((ratio * itemWidth).toInt(), itemHeight)
    }

}
