package app.util4

object Logger {
    /**
     * Every message is discarded, but arguments are still built by callers.
     */
    fun log(tag: String, msg: String) { /* intentionally no-op */
    }
}
