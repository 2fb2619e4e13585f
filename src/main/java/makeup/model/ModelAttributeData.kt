package makeup.model

/**
 * With no arguments this gives a 0..1 range with default and stand at 0.
 */
data class ModelAttributeData(
    val defaultValue: Double = 0.0,
    val stand: Double = 0.0,
    val minRange: Double = 0.0,
    val maxRange: Double = 1.0
) {
    val min: Double get() = minRange
    val max: Double get() = maxRange

    override fun toString() =
        "ModelAttributeData(default=$defaultValue, stand=$stand, minRange=$minRange, maxRange=$maxRange)"
}
