package app.collage

import android.graphics.Color

/**
 * Preset background colours and blur strengths of the blur/colour panels; a colour outside the
 * colour list is custom.
 */
object BlurPresets {
    private val COLORS = listOf(
        Color.WHITE, Color.BLACK, Color.parseColor("#9E9E9E"), Color.parseColor("#F44336"),
        Color.parseColor("#FF9800"), Color.parseColor("#FFEB3B"), Color.parseColor("#4CAF50"),
        Color.parseColor("#00BCD4"), Color.parseColor("#2196F3"), Color.parseColor("#3F51B5"),
        Color.parseColor("#9C27B0"), Color.parseColor("#E91E63")
    )

    fun colors(): List<Int> = COLORS

    // Blur presets as (radius, sampling); radius 0 is the unblurred photo
    private val PRESETS = listOf(0 to 1, 5 to 2, 10 to 2, 15 to 3, 20 to 3, 25 to 4)

    fun presets(): List<Pair<Int, Int>> = PRESETS

    // Preset pairs that are drawn with other values; none are replaced
    fun overrides(): Map<Pair<Int, Int>, Pair<Int, Int>> = emptyMap()
}
