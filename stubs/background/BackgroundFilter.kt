/* Stand-in for the FaceUnity render SDK's background segmentation prop: holds its bundle; renders nothing. */
package background

import entity.EffectPath
import prop.Filter2

class BackgroundFilter(bundle: EffectPath) : Filter2(bundle)
