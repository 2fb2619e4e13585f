package app.history.listener

/**
 * Told about every change of the undo history. action: 0 execute, 1 undo, 2 redo, 3 restore mark.
 */
interface HistoryListener {
    fun onHistoryChanged(undoSize: Int, redoSize: Int, action: Int, description: String)
}
