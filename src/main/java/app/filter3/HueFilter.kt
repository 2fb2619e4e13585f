/*
 * Turns the slider into a hue rotation angle in radians and stores that angle as the intensity
 * parameter.
 */
package app.filter3

import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import com.fenvaro.media.matrix.editor_v2.data.AdjustType
import com.fenvaro.media.matrix.editor_v2.data.putIntensity
import kotlin.math.PI

class HueFilter(videoBaseComponent: VideoBaseComponent) : AdjustFilter(videoBaseComponent) {

    private val hueRange = 180
    private var hue = 0

    override fun getDefaultValue(): Float = AdjustType.ADJUST_HUE.default

    override fun getAdjustType(): AdjustType = AdjustType.ADJUST_HUE

    override fun setIntensity(value: Float) {
        updateIntensity(value)
        // Because hue is 0, this works out to (value × 180) mod 180, in radians. For example, 0.5
        // gives 90° ≈ 1.571, and 1.0 wraps around to 0.
        val degree = (hue + value * (hueRange - hue)) % hueRange * PI.toFloat() / 180f
        putIntensity(bundle, degree)
        applyAdjust()
    }
}
