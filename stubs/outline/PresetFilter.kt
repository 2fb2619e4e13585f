/* Stand-in for the FaceUnity render SDK's human-outline prop: holds its bundle and the outline's gap, size and
 * colour; renders nothing. */
package outline

import entity.ColorParams
import entity.EffectPath
import prop.Filter2

class PresetFilter(bundle: EffectPath) : Filter2(bundle) {
    fun setLineGap(value: Double) { params["line_gap"] = value }
    fun setLineSize(value: Double) { params["line_size"] = value }
    fun setLineColor(color: ColorParams) { params["line_color"] = color }
}
