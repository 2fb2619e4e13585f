package app.history

/**
 * One step of the undo history: perform applies it, revert takes it back.
 */
interface UndoableCommand {
    fun perform()
    fun revert()
    fun description(): String
}
