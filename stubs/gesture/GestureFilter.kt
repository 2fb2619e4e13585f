/* Stand-in for the FaceUnity render SDK's gesture-recognition prop: holds its bundle; renders nothing. */
package gesture

import entity.EffectPath
import prop.Filter2

class GestureFilter(bundle: EffectPath) : Filter2(bundle)
