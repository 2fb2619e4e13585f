package tool

/** Told the undo/redo stack sizes after each history change. */
interface ToolStateListener {
    fun onStateChanged(undoSize: Int, redoSize: Int, event: Int, title: String)
}
