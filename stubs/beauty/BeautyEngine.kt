/* Stand-in for the FaceUnity render SDK's face-beauty effect: keeps the property modes, the filter and the
 * skin and face-shape intensities the app sets (the real effect draws them; this one only holds them). */
package beauty

import Pc.g_2
import entity.EffectPath

class BeautyEngine(val bundle: EffectPath) {
    val propertyModes = mutableMapOf<String, g_2>()
    private val intensities = mutableMapOf<String, Double>()
    private var filterName = "origin"
    private var filterIntensity = 0.0

    fun o(param: String, mode: g_2) {
        propertyModes[param] = mode
    }

    private var blurType = 2
    var blurMask = false
        private set

    fun getBlurType() = blurType
    fun setBlurType(type: Int) { blurType = type }
    fun setEnableBlurMask(enabled: Boolean) { blurMask = enabled }
    fun getFilterName(): String = filterName
    fun setFilterName(name: String) { filterName = name }
    fun getFilterIntensity(): Double = filterIntensity
    fun setFilterIntensity(value: Double) { filterIntensity = value }
    fun getBlurIntensity(): Double = intensities["Blur"] ?: 0.0
    fun setBlurIntensity(value: Double) { intensities["Blur"] = value }
    fun getColorIntensity(): Double = intensities["Color"] ?: 0.0
    fun setColorIntensity(value: Double) { intensities["Color"] = value }
    fun getRedIntensity(): Double = intensities["Red"] ?: 0.0
    fun setRedIntensity(value: Double) { intensities["Red"] = value }
    fun getSharpenIntensity(): Double = intensities["Sharpen"] ?: 0.0
    fun setSharpenIntensity(value: Double) { intensities["Sharpen"] = value }
    fun getEyeBrightIntensity(): Double = intensities["EyeBright"] ?: 0.0
    fun setEyeBrightIntensity(value: Double) { intensities["EyeBright"] = value }
    fun getToothIntensity(): Double = intensities["Tooth"] ?: 0.0
    fun setToothIntensity(value: Double) { intensities["Tooth"] = value }
    fun getRemovePouchIntensity(): Double = intensities["RemovePouch"] ?: 0.0
    fun setRemovePouchIntensity(value: Double) { intensities["RemovePouch"] = value }
    fun getRemoveLawPatternIntensity(): Double = intensities["RemoveLawPattern"] ?: 0.0
    fun setRemoveLawPatternIntensity(value: Double) { intensities["RemoveLawPattern"] = value }
    fun getCheekThinningIntensity(): Double = intensities["CheekThinning"] ?: 0.0
    fun setCheekThinningIntensity(value: Double) { intensities["CheekThinning"] = value }
    fun getCheekVIntensity(): Double = intensities["CheekV"] ?: 0.0
    fun setCheekVIntensity(value: Double) { intensities["CheekV"] = value }
    fun getCheekNarrowIntensity(): Double = intensities["CheekNarrow"] ?: 0.0
    fun setCheekNarrowIntensity(value: Double) { intensities["CheekNarrow"] = value }
    fun getCheekShortIntensity(): Double = intensities["CheekShort"] ?: 0.0
    fun setCheekShortIntensity(value: Double) { intensities["CheekShort"] = value }
    fun getCheekSmallIntensity(): Double = intensities["CheekSmall"] ?: 0.0
    fun setCheekSmallIntensity(value: Double) { intensities["CheekSmall"] = value }
    fun getCheekBonesIntensity(): Double = intensities["CheekBones"] ?: 0.0
    fun setCheekBonesIntensity(value: Double) { intensities["CheekBones"] = value }
    fun getLowerJawIntensity(): Double = intensities["LowerJaw"] ?: 0.0
    fun setLowerJawIntensity(value: Double) { intensities["LowerJaw"] = value }
    fun getEyeEnlargingIntensity(): Double = intensities["EyeEnlarging"] ?: 0.0
    fun setEyeEnlargingIntensity(value: Double) { intensities["EyeEnlarging"] = value }
    fun getEyeCircleIntensity(): Double = intensities["EyeCircle"] ?: 0.0
    fun setEyeCircleIntensity(value: Double) { intensities["EyeCircle"] = value }
    fun getChinIntensity(): Double = intensities["Chin"] ?: 0.0
    fun setChinIntensity(value: Double) { intensities["Chin"] = value }
    fun getForHeadIntensity(): Double = intensities["ForHead"] ?: 0.0
    fun setForHeadIntensity(value: Double) { intensities["ForHead"] = value }
    fun getNoseIntensity(): Double = intensities["Nose"] ?: 0.0
    fun setNoseIntensity(value: Double) { intensities["Nose"] = value }
    fun getMouthIntensity(): Double = intensities["Mouth"] ?: 0.0
    fun setMouthIntensity(value: Double) { intensities["Mouth"] = value }
    fun getCanthusIntensity(): Double = intensities["Canthus"] ?: 0.0
    fun setCanthusIntensity(value: Double) { intensities["Canthus"] = value }
    fun getEyeSpaceIntensity(): Double = intensities["EyeSpace"] ?: 0.0
    fun setEyeSpaceIntensity(value: Double) { intensities["EyeSpace"] = value }
    fun getEyeRotateIntensity(): Double = intensities["EyeRotate"] ?: 0.0
    fun setEyeRotateIntensity(value: Double) { intensities["EyeRotate"] = value }
    fun getLongNoseIntensity(): Double = intensities["LongNose"] ?: 0.0
    fun setLongNoseIntensity(value: Double) { intensities["LongNose"] = value }
    fun getPhiltrumIntensity(): Double = intensities["Philtrum"] ?: 0.0
    fun setPhiltrumIntensity(value: Double) { intensities["Philtrum"] = value }
    fun getSmileIntensity(): Double = intensities["Smile"] ?: 0.0
    fun setSmileIntensity(value: Double) { intensities["Smile"] = value }
    fun getBrowHeightIntensity(): Double = intensities["BrowHeight"] ?: 0.0
    fun setBrowHeightIntensity(value: Double) { intensities["BrowHeight"] = value }
    fun getBrowSpaceIntensity(): Double = intensities["BrowSpace"] ?: 0.0
    fun setBrowSpaceIntensity(value: Double) { intensities["BrowSpace"] = value }
    fun getEyeLidIntensity(): Double = intensities["EyeLid"] ?: 0.0
    fun setEyeLidIntensity(value: Double) { intensities["EyeLid"] = value }
    fun getEyeHeightIntensity(): Double = intensities["EyeHeight"] ?: 0.0
    fun setEyeHeightIntensity(value: Double) { intensities["EyeHeight"] = value }
    fun getBrowThickIntensity(): Double = intensities["BrowThick"] ?: 0.0
    fun setBrowThickIntensity(value: Double) { intensities["BrowThick"] = value }
    fun getLipThickIntensity(): Double = intensities["LipThick"] ?: 0.0
    fun setLipThickIntensity(value: Double) { intensities["LipThick"] = value }
    fun getFaceThreeIntensity(): Double = intensities["FaceThree"] ?: 0.0
    fun setFaceThreeIntensity(value: Double) { intensities["FaceThree"] = value }
}
