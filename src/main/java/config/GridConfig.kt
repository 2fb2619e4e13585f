package config

/** The gallery grid setting: a fixed grid (no pinch to change the column count) or not. */
object GridConfig {
    @JvmStatic
    var fixedGrid = false

    @JvmStatic
    fun isFixedGrid(): Boolean = fixedGrid
}
