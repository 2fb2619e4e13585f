package app.menu2

/** A titled entry that reacts to click and long click. */
interface Actionable {
    val title: String
    fun onClick()
    fun onLongClick()
}
