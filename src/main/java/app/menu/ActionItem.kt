package app.menu

/** An undo/redo-style menu entry with a primary and a secondary action. */
interface ActionItem {
    fun getTitle(): String
    fun onPrimaryAction()
    fun onSecondaryAction()
}
