package app.range

/** A value's bounds and its default. */
class ValueRange(private val min: Double, private val max: Double, private val defaultValue: Double) {
    fun min(): Double = min

    fun max(): Double = max

    fun defaultValue(): Double = defaultValue
}
