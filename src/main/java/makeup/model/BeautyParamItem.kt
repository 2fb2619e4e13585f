package makeup.model

/**
 * One beauty parameter (shape slider or skin toggle): its key, label and icon, type, current value
 * and range.
 */
open class BeautyParamItem(
    val key: String,
    val nameResId: Int,
    val iconResId: Int,
    val type: Int,
    var value: Double,
    val modelAttributeData: ModelAttributeData = ModelAttributeData(),
    val selectable: Boolean = false
) {
    /** The slider's range. */
    val range: ModelAttributeData get() = modelAttributeData
}
