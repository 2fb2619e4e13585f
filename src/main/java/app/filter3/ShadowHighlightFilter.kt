/*
 * Shared base for the shadow and highlight filters. Both values are kept here and both are written
 * to the bundle on every update. An instance changes only the value that matches its adjust type,
 * so the other stays at its starting value of 0 for shadows or 1 for highlights.
 */
package app.filter3

import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import com.fenvaro.media.matrix.editor_v2.data.AdjustType

abstract class ShadowHighlightFilter(videoBaseComponent: VideoBaseComponent) :
    AdjustFilter(videoBaseComponent) {

    private var shadows = 0.0f
    private var highlights = 1.0f

    override fun setIntensity(value: Float) {
        updateIntensity(value)
        // This is a linear map of the slider. For example, a value of 0.25 gives min + 0.25 × (max
        // − min).
        val realValue = getMinValue() + value * (getMaxValue() - getMinValue())
        // Any other adjust type records the intensity but writes and applies nothing.
        when (getAdjustType()) {
            AdjustType.ADJUST_SHADOW -> setShadows(realValue)
            AdjustType.ADJUST_HIGH_LIGHT -> setHighlights(realValue)
            else -> {}
        }
    }

    /**
     * Both keys are always written together, so the component gets a consistent pair each time.
     */
    fun applyShadowHighlight() {
        bundle.putFloat("shadows", shadows)
        bundle.putFloat("highlights", highlights)
        applyAdjust()
    }

    fun setHighlights(highlights: Float) {
        this.highlights = highlights
        applyShadowHighlight()
    }

    fun setShadows(shadows: Float) {
        this.shadows = shadows
        applyShadowHighlight()
    }
}
