/*
 * Shadow-highlight filter for ADJUST_HIGH_LIGHT. The enum's min and max set the range that the
 * parent maps the slider onto, and the parent sends the mapped value to setHighlights.
 */
package app.filter3

import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import com.fenvaro.media.matrix.editor_v2.data.AdjustType

class HighlightFilter(videoBaseComponent: VideoBaseComponent) :
    ShadowHighlightFilter(videoBaseComponent) {

    override fun getDefaultValue(): Float = AdjustType.ADJUST_HIGH_LIGHT.default

    override fun getAdjustType(): AdjustType = AdjustType.ADJUST_HIGH_LIGHT

    override fun getMaxValue(): Float = AdjustType.ADJUST_HIGH_LIGHT.max

    override fun getMinValue(): Float = AdjustType.ADJUST_HIGH_LIGHT.min
}
