package makeup.model

import model.FilterItem

/**
 * With no arguments this gives a 0..1 range with default and stand at 0. [stand] is the value that
 * has no effect (0.5 on two-sided sliders).
 */
data class ModelAttributeData(
    val defaultValue: Double = 0.0,
    val stand: Double = 0.0,
    val minRange: Double = 0.0,
    val maxRange: Double = 1.0
) : FilterItem.Range {
    override fun defaultValue(): Double = defaultValue

    override fun minValue(): Double = minRange

    override fun maxValue(): Double = maxRange

    override fun neutralValue(): Double = stand

    override fun toString() =
        "ModelAttributeData(default=$defaultValue, stand=$stand, minRange=$minRange, maxRange=$maxRange)"
}
