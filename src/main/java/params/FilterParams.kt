package params

/** A filter by name and its strength, as the face-beauty effect takes them. */
open class FilterParams(private val name: String, private val intensity: Double) {
    fun getName(): String = name
    fun getIntensity(): Double = intensity

    companion object {
        /** The original image: "origin" at 0.0 (app.beauty.ConfigProvider's starting filter). */
        @JvmStatic
        fun defaults(): FilterParams = FilterParams("origin", 0.0)
    }
}
