/* Stand-in for the FaceUnity render SDK's custom background segmentation prop: holds its bundle; renders nothing. */
package custombackground

import entity.EffectPath
import prop.Filter2

class CustomBackgroundFilter(bundle: EffectPath) : Filter2(bundle)
