package makeup.model

import app.range.ValueRange

/**
 * One filter of the camera's filter panel (app.beauty.ConfigProvider): its render-kit name, its
 * strength, its name and label strings, icon and icon size, and the index of its category. The
 * strength runs from 0 to 1 and starts at [value].
 */
class FilterItem2(
    private val key: String,
    private val value: Double,
    val stringRes: Int,
    val textRes: Int,
    val iconRes: Int,
    val iconSizeRes: Int,
    val category: Int
) {
    fun key(): String = key

    fun value(): Double = value

    fun valueRange(): ValueRange = ValueRange(0.0, 1.0, value)

    fun iconRes(): Int = iconRes

    fun label(): Int = textRes

    /** No filter has a label background or a badge. */
    fun labelBackgroundRes(): Int = 0

    fun badgeRes(): Int = 0
}
