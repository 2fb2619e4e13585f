package makeup.model

/**
 * Passes every argument unchanged to BeautyParamItem. It differs from ModelAttributeSlider only by
 * class.
 */
class ModelAttributeToggle(
    key: String,
    nameResId: Int,
    iconResId: Int,
    type: Int,
    value: Double,
    modelAttributeData: ModelAttributeData = ModelAttributeData(),
    selectable: Boolean = false
) : BeautyParamItem(key, nameResId, iconResId, type, value, modelAttributeData, selectable)
