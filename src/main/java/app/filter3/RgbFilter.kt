/*
 * Turns the slider into one gain that is applied equally to the red, green and blue channels.
 */
package app.filter3

import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import com.fenvaro.media.matrix.editor_v2.data.AdjustType
import com.fenvaro.media.matrix.editor_v2.data.putRGB

class RgbFilter(videoBaseComponent: VideoBaseComponent) : AdjustFilter(videoBaseComponent) {

    private var red = 1f
    private var green = 1f
    private var blue = 1f

    override fun getDefaultValue(): Float = 1f

    override fun getAdjustType(): AdjustType = AdjustType.ADJUST_RGB

    override fun getMaxValue(): Float = 2f

    override fun getMinValue(): Float = 0f

    override fun setIntensity(value: Float) {
        updateIntensity(value)
        // This maps 0–1 onto the range 0–2, so 0.5 gives 1.0 on every channel. Passing the default
        // of 1 gives 2.
        val real = getMinValue() + value * (getMaxValue() - getMinValue())
        putRGB(bundle, real, real, real)
        applyAdjust()
    }
}
