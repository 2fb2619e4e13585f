/* Stand-in for the FaceUnity render SDK's makeup effect: holds the makeup values (intensities, texture bundles,
 * colours, blend types) the app sets; renders nothing. */
package beauty

import entity.EffectPath
import model.Color4

class MakeupEngine(val bundle: EffectPath) {
    var blusherBlendType: Int = 0
    var blusherBlendType2: Int = 0
    var browWarpType: Int = 0
    var eyeBlendType: Int = 0
    var eyeBlendType2: Int = 0
    var eyeBlendType3: Int = 0
    var eyeBlendType4: Int = 0
    var eyeLinerBlendType: Int = 0
    var eyelashBlendType: Int = 0
    var lipType: Int = 0
    var pupilBlendType: Int = 0
    var browWarp: Boolean = false
    var lipHighlightEnabled: Boolean = false
    var machineLevel: Boolean = false
    var twoColor: Boolean = false
    var blusherIntensity: Double = 0.0
    var eyeBrowIntensity: Double = 0.0
    var eyeIntensity: Double = 0.0
    var eyeLinerIntensity: Double = 0.0
    var eyelashIntensity: Double = 0.0
    var foundationIntensity: Double = 0.0
    var highlightIntensity: Double = 0.0
    var lipHighlightStrength: Double = 0.0
    var lipIntensity: Double = 0.0
    var makeupIntensity: Double = 0.0
    var pupilIntensity: Double = 0.0
    var shadowIntensity: Double = 0.0
    var blusherBundle: EffectPath? = null
    var blusherBundle2: EffectPath? = null
    var eyeBrowBundle: EffectPath? = null
    var eyeBundle: EffectPath? = null
    var eyeBundle2: EffectPath? = null
    var eyeBundle3: EffectPath? = null
    var eyeBundle4: EffectPath? = null
    var eyeLinerBundle: EffectPath? = null
    var eyelashBundle: EffectPath? = null
    var foundationBundle: EffectPath? = null
    var highlightBundle: EffectPath? = null
    var lipBundle: EffectPath? = null
    var pupilBundle: EffectPath? = null
    var shadowBundle: EffectPath? = null
    var blusherColor: Color4 = Color4(0.0, 0.0, 0.0, 0.0)
    var blusherColor2: Color4 = Color4(0.0, 0.0, 0.0, 0.0)
    var eyeBrowColor: Color4 = Color4(0.0, 0.0, 0.0, 0.0)
    var eyeColor: Color4 = Color4(0.0, 0.0, 0.0, 0.0)
    var eyeColor2: Color4 = Color4(0.0, 0.0, 0.0, 0.0)
    var eyeColor3: Color4 = Color4(0.0, 0.0, 0.0, 0.0)
    var eyeColor4: Color4 = Color4(0.0, 0.0, 0.0, 0.0)
    var eyeLinerColor: Color4 = Color4(0.0, 0.0, 0.0, 0.0)
    var eyelashColor: Color4 = Color4(0.0, 0.0, 0.0, 0.0)
    var foundationColor: Color4 = Color4(0.0, 0.0, 0.0, 0.0)
    var highlightColor: Color4 = Color4(0.0, 0.0, 0.0, 0.0)
    var lipColor: Color4 = Color4(0.0, 0.0, 0.0, 0.0)
    var lipColor2: Color4 = Color4(0.0, 0.0, 0.0, 0.0)
    var lipColorV2: Color4 = Color4(0.0, 0.0, 0.0, 0.0)
    var pupilColor: Color4 = Color4(0.0, 0.0, 0.0, 0.0)
    var shadowColor: Color4 = Color4(0.0, 0.0, 0.0, 0.0)
}
