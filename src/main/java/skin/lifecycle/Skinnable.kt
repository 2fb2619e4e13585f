package skin.lifecycle

/** A view or screen that follows the current skin: skinnable says whether it takes part. */
interface Skinnable {
    val skinnable: Boolean

    fun applySkin() {}

    fun onSkinChanged() {}
}
