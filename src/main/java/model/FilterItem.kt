package model

/**
 * One slider of the beauty panel's skin and shape lists: its key, value and range, what it shows
 * (icon, title, a marker once moved off its default, a badge) and its state at the default value.
 */
interface FilterItem {
    fun key(): String

    fun value(): Double

    fun range(): Range

    /** What the row shows of the value: equal for two items at the same value. */
    fun kind(): Any

    /** The item at its default value. */
    fun defaults(): FilterItem

    fun hasBadge(): Boolean

    fun iconRes(): Int

    fun markerRes(): Int

    fun title(): Int

    /** The slider's bounds, its default and its neutral (no effect) value. */
    interface Range {
        fun defaultValue(): Double

        fun minValue(): Double

        fun maxValue(): Double

        fun neutralValue(): Double
    }
}
