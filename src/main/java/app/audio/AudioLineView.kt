/*
 * Wraps an AudioBarView in a frame sized from two dimension resources. The bar is centred
 * vertically at full width, and amplitude and selection are passed straight through to it.
 */
package app.audio

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.fenvaro.assemble.R
import slideshow.editor.ui.AudioBarView

class AudioLineView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val audioLine = AudioBarView(context)

    private val widthPx =
        context.resources.getDimension(R.dimen.audio_line_item_width).toInt()
    private val heightPx =
        context.resources.getDimension(R.dimen.audio_line_item_height).toInt()

    init {
        layoutParams = ViewGroup.LayoutParams(widthPx, heightPx)
        addView(
            audioLine, LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
        )
    }

    fun setAmplitude(amplitude: Float) {
        audioLine.setAmplitude(amplitude)
    }

    fun setSelect(isSelect: Boolean) {
        audioLine.setSelect(isSelect)
    }

    fun setWidthRatio(widthRatio: Float) {
        // Scales from the base resource width, not the current one, so repeated calls don't
        // compound; a 40px base width with ratio 0.5 gives 20px, and the height stays the same.
        val newWidth = (widthPx * widthRatio).toInt()
        layoutParams = ViewGroup.LayoutParams(newWidth, heightPx)
    }
}
