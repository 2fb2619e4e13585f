/*
 * Adjust filter for ADJUST_EXPOSURE whose default comes from that enum entry. The base
 * setIntensity passes the value through unchanged.
 */
package app.filter3

import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import com.fenvaro.media.matrix.editor_v2.data.AdjustType

class ExposureFilter(videoBaseComponent: VideoBaseComponent) : AdjustFilter(videoBaseComponent) {
    override fun getDefaultValue(): Float = AdjustType.ADJUST_EXPOSURE.default

    override fun getAdjustType(): AdjustType = AdjustType.ADJUST_EXPOSURE
}
