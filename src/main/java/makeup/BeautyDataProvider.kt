package makeup

/**
 * Gives the beauty looks and skins to the makeup screens.
 */
interface BeautyDataProvider {
    val looks: List<*>

    val skins: List<*>
}
