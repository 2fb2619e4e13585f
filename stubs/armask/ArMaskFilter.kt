/* Stand-in for the FaceUnity render SDK's AR mask prop: holds its bundle; renders nothing. */
package armask

import entity.EffectPath
import prop.Filter2

class ArMaskFilter(bundle: EffectPath) : Filter2(bundle)
