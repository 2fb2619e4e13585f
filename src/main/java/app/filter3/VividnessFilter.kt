/*
 * Adjust filter for ADJUST_VIVIDNESS with a fixed default of 0. The base setIntensity passes the
 * value through unchanged.
 */
package app.filter3

import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import com.fenvaro.media.matrix.editor_v2.data.AdjustType

class VividnessFilter(videoBaseComponent: VideoBaseComponent) : AdjustFilter(videoBaseComponent) {
    override fun getDefaultValue(): Float = 0.0f

    override fun getAdjustType(): AdjustType = AdjustType.ADJUST_VIVIDNESS
}
