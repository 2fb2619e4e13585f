package makeup.model

import com.fenvaro.assemble.R
import model.FilterItem

/**
 * One beauty parameter (shape slider or skin toggle): its key, label and icon, type, current value
 * and range. The beauty panel lists it as a FilterItem: the marker shows once its value is off the
 * default.
 */
open class BeautyParamItem(
    val key: String,
    val nameResId: Int,
    val iconResId: Int,
    val type: Int,
    var value: Double,
    val modelAttributeData: ModelAttributeData = ModelAttributeData(),
    val selectable: Boolean = false
) : FilterItem {
    override fun key(): String = key

    override fun value(): Double = value

    override fun range(): FilterItem.Range = modelAttributeData

    override fun kind(): Any = value

    override fun defaults(): FilterItem =
        BeautyParamItem(key, nameResId, iconResId, type, modelAttributeData.defaultValue, modelAttributeData, selectable)

    override fun hasBadge(): Boolean = false

    override fun iconRes(): Int = iconResId

    override fun markerRes(): Int = R.drawable.beauty_item_marker

    override fun title(): Int = nameResId
}
