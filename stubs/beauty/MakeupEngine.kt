/* Stand-in for the FaceUnity render SDK's makeup effect: holds the makeup values (intensities, texture bundles,
 * colours, blend types) the app sets; renders nothing. */
package beauty

import model.BundleSource
import model.Color4

class MakeupEngine(val bundle: BundleSource) {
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
    var blusherBundle: BundleSource? = null
    var blusherBundle2: BundleSource? = null
    var eyeBrowBundle: BundleSource? = null
    var eyeBundle: BundleSource? = null
    var eyeBundle2: BundleSource? = null
    var eyeBundle3: BundleSource? = null
    var eyeBundle4: BundleSource? = null
    var eyeLinerBundle: BundleSource? = null
    var eyelashBundle: BundleSource? = null
    var foundationBundle: BundleSource? = null
    var highlightBundle: BundleSource? = null
    var lipBundle: BundleSource? = null
    var pupilBundle: BundleSource? = null
    var shadowBundle: BundleSource? = null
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
