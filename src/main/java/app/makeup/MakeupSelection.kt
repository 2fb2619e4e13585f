package app.makeup

/**
 * A makeup combination (a look) as the camera applies it: its key, its strength (0..1), whether the
 * user saved it, and the makeup render values it puts on the face.
 */
class MakeupSelection(
    val key: String,
    var intensity: Double,
    val isCustom: Boolean = false,
    val params: Map<String, Any> = emptyMap()
) {
    constructor(other: MakeupSelection) : this(other.key, other.intensity, other.isCustom, other.params)

    /** The "none" combination takes every makeup off. */
    fun isNone(): Boolean = key == "none"
}
