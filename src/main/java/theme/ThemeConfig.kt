package theme

import mode.ModeHolder

/** The theme type of the gallery screen on top: its display mode (2, 4 and 5 are dark). */
object ThemeConfig {
    @JvmStatic
    fun themeType(): Int = ModeHolder.getMode()
}
