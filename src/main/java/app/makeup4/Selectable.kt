package app.makeup4

/**
 * A list that ProviderRegistry can select values in: registered under key, it finds a value's index,
 * tells whether two values are the same item and applies a dispatched value.
 */
interface Selectable {
    val key: String

    fun indexOf(value: Any?): Int

    fun matches(value1: Any?, value2: Any?): Boolean

    fun applyValue(value: Any?, cancelable: Boolean) {}
}
