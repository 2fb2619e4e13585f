/* Stand-in for the FaceUnity render SDK's sticker prop: holds its bundle; renders nothing. */
package normal

import entity.EffectPath
import prop.Filter2

class NormalFilter(bundle: EffectPath) : Filter2(bundle)
