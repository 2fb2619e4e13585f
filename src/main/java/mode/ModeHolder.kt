package mode

/**
 * The gallery's display mode for the screen being opened (2, 4 and 5 are the dark modes, 4 and 5
 * full screen); 0 by default.
 */
object ModeHolder {
    private var mode = 0

    @JvmStatic
    fun getMode(): Int = mode

    @JvmStatic
    fun setMode(mode: Int) {
        this.mode = mode
    }
}
