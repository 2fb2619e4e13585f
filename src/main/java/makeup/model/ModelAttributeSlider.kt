package makeup.model

/**
 * Passes every argument unchanged to BeautyParamItem. It differs from ModelAttributeToggle only by
 * class.
 */
class ModelAttributeSlider(
    key: String,
    nameResId: Int,
    iconResId: Int,
    type: Int,
    value: Double,
    modelAttributeData: ModelAttributeData = ModelAttributeData(),
    selectable: Boolean = false
) : BeautyParamItem(key, nameResId, iconResId, type, value, modelAttributeData, selectable) {
    /**
     * The argument layout app.beauty.BeautyPresets writes: icon, selected icon, label, value, range,
     * selectable, then a flag word and an extra that nothing reads.
     */
    constructor(
        key: String, iconResId: Int, selectedIconResId: Int, nameResId: Int, value: Double,
        modelAttributeData: ModelAttributeData, selectable: Boolean, flags: Int, extra: Any?
    ) : this(key, nameResId, iconResId, 0, value, modelAttributeData, selectable)
}
