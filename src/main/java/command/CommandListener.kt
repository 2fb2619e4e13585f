package command

/** Applies (redo) or reverts (undo) the data of one recorded command. */
interface CommandListener<T> {
    fun redo(data: T)

    fun undo(data: T)
}
