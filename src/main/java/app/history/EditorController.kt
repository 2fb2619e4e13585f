package app.history

import app.menu.ActionItem

/** Puts the editor's action items (a paired undo/redo step) into the app's history. */
object EditorController {
    /** With [applyNow] false the step is recorded as done; its undo runs the item's first action. */
    fun handleItem(item: ActionItem, applyNow: Boolean) {
        HistoryManager.execute(object : UndoableCommand {
            override fun perform() = item.onSecondaryAction()
            override fun revert() = item.onPrimaryAction()
            override fun description(): String = item.getTitle()
        }, applyNow)
    }
}
