/*
 * Stores each skin intensity as a Double in one private map under a fixed name per setting. A
 * getter looks up its name and falls back to 0.0 when nothing was set, so a fresh instance reads
 * 0.0 for every setting until its setter runs.
 */
package params

/** The eight skin intensities handed to and read back from the face-beauty effect. */
open class MakeupValues {
    /**
     * Only the setters below write keys. A setting has no entry until its setter runs, and a later
     * set overwrites the earlier value.
     */
    private val values = mutableMapOf<String, Double>()

    /**
     * Example: before setBlurIntensity(0.4) this returns 0.0; after it, it returns 0.4.
     */
    fun getBlurIntensity(): Double = values["Blur"] ?: 0.0
    fun setBlurIntensity(value: Double) { values["Blur"] = value }
    fun getColorIntensity(): Double = values["Color"] ?: 0.0
    fun setColorIntensity(value: Double) { values["Color"] = value }
    fun getRedIntensity(): Double = values["Red"] ?: 0.0
    fun setRedIntensity(value: Double) { values["Red"] = value }
    fun getSharpenIntensity(): Double = values["Sharpen"] ?: 0.0
    fun setSharpenIntensity(value: Double) { values["Sharpen"] = value }
    fun getEyeBrightIntensity(): Double = values["EyeBright"] ?: 0.0
    fun setEyeBrightIntensity(value: Double) { values["EyeBright"] = value }
    fun getToothIntensity(): Double = values["Tooth"] ?: 0.0
    fun setToothIntensity(value: Double) { values["Tooth"] = value }
    fun getRemovePouchIntensity(): Double = values["RemovePouch"] ?: 0.0
    fun setRemovePouchIntensity(value: Double) { values["RemovePouch"] = value }
    fun getRemoveLawPatternIntensity(): Double = values["RemoveLawPattern"] ?: 0.0
    fun setRemoveLawPatternIntensity(value: Double) { values["RemoveLawPattern"] = value }

    /**
     * Each call to defaults() builds a new instance, so two callers never share one map.
     */
    companion object {
        /** Every skin slider starts at 0.0 (app.beauty.BeautyPresets). */
        @JvmStatic
        fun defaults(): MakeupValues = MakeupValues()
    }
}
