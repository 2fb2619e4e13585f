/* Stand-in for the FaceUnity render SDK's face warp prop: holds its bundle; renders nothing. */
package facewarp

import entity.EffectPath
import prop.Filter2

class FaceWarpFilter(bundle: EffectPath) : Filter2(bundle)
