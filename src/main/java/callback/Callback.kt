package callback

/**
 * A no-argument action that a dialog runs when the user picks an option; callers pass a lambda.
 */
fun interface Callback {
    fun invoke()
}
