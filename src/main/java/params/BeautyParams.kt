/*
 * Keeps the face-shape values in one map, keyed by a fixed name per slider and read and written
 * through paired getters and setters. A key that was never set reads 0.0, so a fresh instance has
 * every slider at 0.0. defaults() starts twelve of them at 0.5. The class is open, but the map is
 * private, so subclasses go through the accessors too.
 */
package params

/** The 26 face-shape intensities handed to and read back from the face-beauty effect. */
open class BeautyParams {
    /**
     * Only keys that have been set are stored. Nothing is clamped, so any Double is kept as given.
     */
    private val values = mutableMapOf<String, Double>()

    /**
     * Each getter falls back to 0.0 when its key is missing. On a new instance
     * getCheekThinningIntensity() gives 0.0 until setCheekThinningIntensity(0.3) stores 0.3 under
     * "CheekThinning".
     */
    fun getCheekThinningIntensity(): Double = values["CheekThinning"] ?: 0.0
    fun setCheekThinningIntensity(value: Double) { values["CheekThinning"] = value }
    fun getCheekVIntensity(): Double = values["CheekV"] ?: 0.0
    fun setCheekVIntensity(value: Double) { values["CheekV"] = value }
    fun getCheekNarrowIntensity(): Double = values["CheekNarrow"] ?: 0.0
    fun setCheekNarrowIntensity(value: Double) { values["CheekNarrow"] = value }
    fun getCheekShortIntensity(): Double = values["CheekShort"] ?: 0.0
    fun setCheekShortIntensity(value: Double) { values["CheekShort"] = value }
    fun getCheekSmallIntensity(): Double = values["CheekSmall"] ?: 0.0
    fun setCheekSmallIntensity(value: Double) { values["CheekSmall"] = value }
    fun getCheekBonesIntensity(): Double = values["CheekBones"] ?: 0.0
    fun setCheekBonesIntensity(value: Double) { values["CheekBones"] = value }
    fun getLowerJawIntensity(): Double = values["LowerJaw"] ?: 0.0
    fun setLowerJawIntensity(value: Double) { values["LowerJaw"] = value }
    fun getEyeEnlargingIntensity(): Double = values["EyeEnlarging"] ?: 0.0
    fun setEyeEnlargingIntensity(value: Double) { values["EyeEnlarging"] = value }
    fun getEyeCircleIntensity(): Double = values["EyeCircle"] ?: 0.0
    fun setEyeCircleIntensity(value: Double) { values["EyeCircle"] = value }
    /**
     * Chin is among the values that defaults() starts at 0.5, yet a plain BeautyParams() still
     * reads 0.0 for it.
     */
    fun getChinIntensity(): Double = values["Chin"] ?: 0.0
    fun setChinIntensity(value: Double) { values["Chin"] = value }
    fun getForHeadIntensity(): Double = values["ForHead"] ?: 0.0
    fun setForHeadIntensity(value: Double) { values["ForHead"] = value }
    fun getNoseIntensity(): Double = values["Nose"] ?: 0.0
    fun setNoseIntensity(value: Double) { values["Nose"] = value }
    fun getMouthIntensity(): Double = values["Mouth"] ?: 0.0
    fun setMouthIntensity(value: Double) { values["Mouth"] = value }
    fun getCanthusIntensity(): Double = values["Canthus"] ?: 0.0
    fun setCanthusIntensity(value: Double) { values["Canthus"] = value }
    fun getEyeSpaceIntensity(): Double = values["EyeSpace"] ?: 0.0
    fun setEyeSpaceIntensity(value: Double) { values["EyeSpace"] = value }
    fun getEyeRotateIntensity(): Double = values["EyeRotate"] ?: 0.0
    fun setEyeRotateIntensity(value: Double) { values["EyeRotate"] = value }
    fun getLongNoseIntensity(): Double = values["LongNose"] ?: 0.0
    fun setLongNoseIntensity(value: Double) { values["LongNose"] = value }
    fun getPhiltrumIntensity(): Double = values["Philtrum"] ?: 0.0
    fun setPhiltrumIntensity(value: Double) { values["Philtrum"] = value }
    /**
     * Smile is not seeded by defaults(), so it reads 0.0 there as well as on a plain instance.
     */
    fun getSmileIntensity(): Double = values["Smile"] ?: 0.0
    fun setSmileIntensity(value: Double) { values["Smile"] = value }
    fun getBrowHeightIntensity(): Double = values["BrowHeight"] ?: 0.0
    fun setBrowHeightIntensity(value: Double) { values["BrowHeight"] = value }
    fun getBrowSpaceIntensity(): Double = values["BrowSpace"] ?: 0.0
    fun setBrowSpaceIntensity(value: Double) { values["BrowSpace"] = value }
    fun getEyeLidIntensity(): Double = values["EyeLid"] ?: 0.0
    fun setEyeLidIntensity(value: Double) { values["EyeLid"] = value }
    fun getEyeHeightIntensity(): Double = values["EyeHeight"] ?: 0.0
    fun setEyeHeightIntensity(value: Double) { values["EyeHeight"] = value }
    fun getBrowThickIntensity(): Double = values["BrowThick"] ?: 0.0
    fun setBrowThickIntensity(value: Double) { values["BrowThick"] = value }
    fun getLipThickIntensity(): Double = values["LipThick"] ?: 0.0
    fun setLipThickIntensity(value: Double) { values["LipThick"] = value }
    /**
     * FaceThree is also left out of defaults() and starts at 0.0, like the cheek, jaw and eye-size
     * values.
     */
    fun getFaceThreeIntensity(): Double = values["FaceThree"] ?: 0.0
    fun setFaceThreeIntensity(value: Double) { values["FaceThree"] = value }

    companion object {
        /** Two-sided sliders rest at 0.5, the others at 0.0 (as app.beauty.BeautyPresets starts them). */
        @JvmStatic
        fun defaults(): BeautyParams = BeautyParams().apply {
            // Each call stores 0.5 on a new instance before returning it, so every call gives a
            // separate object. The other 14 keys (the six cheek values, lower jaw, eye enlarging,
            // eye circle, nose, canthus, smile, eyelid and face three) read 0.0 through the getter
            // fallback.
            setChinIntensity(0.5)
            setForHeadIntensity(0.5)
            setMouthIntensity(0.5)
            setEyeSpaceIntensity(0.5)
            setEyeRotateIntensity(0.5)
            setLongNoseIntensity(0.5)
            setPhiltrumIntensity(0.5)
            setBrowHeightIntensity(0.5)
            setBrowSpaceIntensity(0.5)
            setEyeHeightIntensity(0.5)
            setBrowThickIntensity(0.5)
            // A later setter overrides the seeded value, so setLipThickIntensity(0.8) after
            // defaults() makes getLipThickIntensity() return 0.8.
            setLipThickIntensity(0.5)
        }
    }
}
