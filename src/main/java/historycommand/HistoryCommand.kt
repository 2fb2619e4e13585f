package historycommand

import app.history.UndoableCommand
import com.fenvaro.collage.template.ui.edit.EditViewModel
import editor.EditorAction

/**
 * One undo step of the template editor: redo replays [after], undo replays [before], both through
 * the view model's callback.
 */
class HistoryCommand(
    private val before: EditorAction,
    private val after: EditorAction,
    private val description: String,
    private val callback: EditViewModel.EditEventCallback,
) : UndoableCommand {
    override fun perform() = callback.onEvent(after)

    override fun revert() = callback.onEvent(before)

    override fun description(): String = description
}
