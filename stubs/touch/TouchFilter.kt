/* Stand-in for the FaceUnity render SDK's touch-interactive prop: holds its bundle; renders nothing. */
package touch

import entity.EffectPath
import prop.Filter2

class TouchFilter(bundle: EffectPath) : Filter2(bundle)
