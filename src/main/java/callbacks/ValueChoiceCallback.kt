package callbacks

/** Receives one value through a primary or a secondary handler. */
interface ValueChoiceCallback {
    fun onPrimary(value: Any?)
    fun onSecondary(value: Any?)
}
