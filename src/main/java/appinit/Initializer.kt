package appinit

/** An Application with set-up work that waits until the first home screen has resumed. */
interface Initializer {
    fun initialize()
}
