/*
 * Wraps one AmplitudeBarView in a fixed-size frame and forwards amplitude and selection calls to
 * it. The frame's width can be scaled, so a list's last bar can take a fraction of the usual slot.
 */
package app.music.amplitude

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.fenvaro.assemble.R

class MusicAudioLineSeekbarItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val amplitudeView = AmplitudeBarView(context)
    private val barWidth = context.resources.getDimension(R.dimen.item_width).toInt()
    private val barHeight = context.resources.getDimension(R.dimen.item_height).toInt()

    init {
        // The frame sizes itself from the same dimensions the bar uses for its stroke and
        // centering.
        layoutParams = ViewGroup.LayoutParams(barWidth, barHeight)
        val lp = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.CENTER
        addView(amplitudeView, lp)
    }

    fun setAmplitude(amplitude: Float) {
        amplitudeView.setAmplitude(amplitude)
    }

    fun setSelect(select: Boolean) {
        amplitudeView.setSelect(select)
    }

    fun setWidthRatio(widthRatio: Float) {
        // This replaces the layout params, and toInt truncates, so width 10 with ratio 0.55 gives
        // 5 pixels.
        layoutParams = ViewGroup.LayoutParams((barWidth * widthRatio).toInt(), barHeight)
    }
}
