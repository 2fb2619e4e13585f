package app.sticker.ui3

/** A page host with a search box; its child lists hide the keyboard when they are dragged. */
interface SearchableFragment {
    fun dismissKeyboard()
}
