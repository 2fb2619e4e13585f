/*
 * Shadow-highlight filter for ADJUST_SHADOW. The enum's min and max set the range that the parent
 * maps the slider onto, and the parent sends the mapped value to setShadows.
 */
package app.filter3

import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import com.fenvaro.media.matrix.editor_v2.data.AdjustType

class ShadowFilter(videoBaseComponent: VideoBaseComponent) :
    ShadowHighlightFilter(videoBaseComponent) {

    override fun getDefaultValue(): Float = AdjustType.ADJUST_SHADOW.default

    override fun getAdjustType(): AdjustType = AdjustType.ADJUST_SHADOW

    override fun getMaxValue(): Float = AdjustType.ADJUST_SHADOW.max

    override fun getMinValue(): Float = AdjustType.ADJUST_SHADOW.min
}
