package app.home

/**
 * One watermark of the camera host's list (FuCallback.getWatermarkItems): its title and icon
 * resources and its kind (NONE is the "no watermark" entry; a TIME mark shows no panel preview).
 */
data class FeatureItem(val title: Int, val icon: Int, val type: Type) {
    enum class Type { NONE, NORMAL, TIME }
}
