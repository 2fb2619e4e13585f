package compare

/** Tells whether an item of the old list and one of the new list stand for the same thing. */
interface ItemMatcher {
    fun areItemsTheSame(local: Any?, remote: Any?): Boolean
}
