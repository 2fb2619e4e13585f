/*
 * Wraps a single AudioBarView, centred, in a frame sized barWidth × barHeight, and forwards
 * amplitude and selection to it.
 */
package slideshow.editor.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import com.fenvaro.assemble.R

class AudioLineSeekbarItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
): FrameLayout(context, attrs) {

    private val waveform = AudioBarView(context)
    private val itemWidth =  context.resources.getDimension(R.dimen.barWidth).toInt()
    private val itemHeight =  context.resources.getDimension(R.dimen.barHeight).toInt()

    init {
        layoutParams = ViewGroup.LayoutParams(itemWidth, itemHeight)
        addView(waveform, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        })
    }

    fun setAmplitude(amplitude: Float) {
        waveform.setAmplitude(amplitude)
    }

    fun setSelect(isSelect: Boolean) {
        waveform.setSelect(isSelect)
    }

    fun setWidthRatio(ratio :  Float) {
        // Replaces the layout params with the width scaled by ratio and truncated to an Int,
        // keeping the height. For example, a barWidth of 6 px at ratio 0.5 gives 3 px.
        layoutParams = ViewGroup.LayoutParams((itemWidth * ratio).toInt(), itemHeight)
    }
}
