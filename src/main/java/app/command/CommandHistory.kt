/*
 * Keeps undo and redo stacks of commands and notifies weakly held listeners after each change.
 * execute pushes onto the undo stack and discards the redo stack. undo reverses the top command
 * and moves it to the redo stack, and redo re-executes it and moves it back. Listeners receive
 * both stack sizes, a code (0 execute, 2 undo, 1 redo, 3 trim) and the command's description.
 */
package app.command

import action.Command
import tool.ToolStateListener
import java.lang.ref.WeakReference
import java.util.Stack

object CommandHistory {
    @JvmField
    val undoStack: Stack<Command<*>> = Stack()
    @JvmField
    val redoStack: Stack<Command<*>> = Stack()
    @JvmField
    val listeners: MutableList<WeakReference<ToolStateListener>> = ArrayList()

    // Sizes the stacks are cut back to by trimToLimits
    @JvmField
    var undoLimit = 0
    @JvmField
    var redoLimit = 0

    /**
     * Passing executeFirst false records a command the caller has already applied.
     */
    fun execute(command: Command<*>, executeFirst: Boolean) {
        if (executeFirst) command.execute()
        undoStack.push(command)
        // A new command makes anything undone before it unreachable, so the redo branch is
        // dropped.
        redoStack.clear()
        for (listener in listeners)
            listener.get()
                ?.onStateChanged(undoStack.size, redoStack.size, 0, command.describe())
    }

    fun addListener(listener: ToolStateListener) {
        listeners.add(WeakReference(listener))
    }

    /**
     * Listeners are not told about this reset.
     */
    fun clear() {
        undoStack.clear()
        redoStack.clear()
    }

    fun undo() {
        if (undoStack.isEmpty()) return
        val command = undoStack.pop()
        command.undo()
        redoStack.push(command)
        for (listener in listeners)
            listener.get()
                ?.onStateChanged(undoStack.size, redoStack.size, 2, command.describe())
    }

    fun removeListener(listener: ToolStateListener) {
        val it = listeners.iterator()
        while (it.hasNext()) {
            // Matching uses the listener's equals, and only the first matching entry is removed.
            if (listener == it.next().get()) {
                it.remove()
                return
            }
        }
    }

    fun trimToLimits() {
        while (undoStack.size > undoLimit)
            // Index 0 is the bottom of the stack, so the oldest commands go first: five entries
            // with a limit of 3 lose the two oldest.
            undoStack.removeAt(0)
        while (redoStack.size > redoLimit)
            redoStack.removeAt(0)
        for (listener in listeners)
            listener.get()
                ?.onStateChanged(undoStack.size, redoStack.size, 3, "")
    }

    fun redo() {
        // With nothing to redo it returns without notifying anyone.
        if (redoStack.isEmpty()) return
        val command = redoStack.pop()
        command.execute()
        undoStack.push(command)
        for (listener in listeners)
            listener.get()
                ?.onStateChanged(undoStack.size, redoStack.size, 1, command.describe())
    }
}
