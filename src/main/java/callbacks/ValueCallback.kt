package callbacks

/** Receives the value a menu entry hands over. */
interface ValueCallback {
    fun onValue(value: Any?)
}
