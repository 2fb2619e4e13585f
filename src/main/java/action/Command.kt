package action

import command.CommandListener

/** An undoable command: execute hands its data to the listener's redo, undo to its undo. */
class Command<T>(private val data: T, private val description: String, private val listener: CommandListener<T>) {
    fun execute() = listener.redo(data)

    fun undo() = listener.undo(data)

    fun describe(): String = description
}
