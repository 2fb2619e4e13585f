/*
 * Keeps one app-wide undo/redo history of UndoableCommand objects on two stacks and notifies
 * weakly held listeners after execute, undo, redo and restoreMark. Undo and redo move one command
 * between the stacks, reverting or performing it, while execute pushes a new command and empties
 * the redo stack. Mark records both stack sizes so restoreMark can walk back to that state.
 */
package app.history

import java.lang.ref.WeakReference
import java.util.Stack
import app.history.listener.HistoryListener

object HistoryManager
{
    // One shared set of stacks, listeners and mark for the whole app.
    val undoStack = Stack<UndoableCommand>()
    val redoStack = Stack<UndoableCommand>()
    val listeners = mutableListOf<WeakReference<HistoryListener>>()
    // Marked sizes act as floors for canUndo and canRedo.
    var savedUndoSize = 0
    var savedRedoSize = 0

    // action codes passed to listeners: 0 execute, 1 undo, 2 redo, 3 restore mark
    fun execute(command: UndoableCommand, applyNow: Boolean)
    {
        if (applyNow)
        {
            command.perform()
        }
        undoStack.push(command)
        // A new command drops the redo branch, so the redo mark is reset to match; for example, a
        // mark at undo 2, redo 1 followed by execute leaves undo 3, redo 0, mark 0.
        redoStack.clear()
        savedRedoSize = 0
        for (weak in listeners)
        {
            weak.get()?.onHistoryChanged(undoStack.size, redoStack.size, 0, command.description())
        }
    }

    fun addListener(listener: HistoryListener)
    {
        // listeners are held weakly
        listeners.add(WeakReference<HistoryListener>(listener))
    }

    // For example, marking with redo size 2 and then undoing once gives size 3, so this returns
    // true.
    fun canRedo(): Boolean = redoStack.size > savedRedoSize

    fun canUndo(): Boolean = undoStack.size > savedUndoSize

    fun clear()
    {
        undoStack.clear()
        redoStack.clear()
        savedUndoSize = 0
        savedRedoSize = 0
    }

    fun mark()
    {
        savedUndoSize = undoStack.size
        savedRedoSize = redoStack.size
    }

    fun redo()
    {
        if (!redoStack.isEmpty())
        {
            val command = redoStack.pop()
            command.perform()
            undoStack.push(command)
            for (weak in listeners)
            {
                weak.get()?.onHistoryChanged(undoStack.size, redoStack.size, 2, command.description())
            }
        }
    }

    fun removeListener(listener: HistoryListener)
    {
        val i = listeners.iterator()
        while (i.hasNext())
        {
            // A collected listener's reference yields null, so it never matches and stays in the
            // list.
            if (listener == i.next().get())
            {
                i.remove()
                break
            }
        }
    }

    fun restoreMark()
    {
        // Reverts newest first, down to the marked size, and re-applies commands undone since the
        // mark; redo entries still above the mark are dropped without running.
        while (undoStack.size > savedUndoSize)
        {
            undoStack.pop().revert()
        }
        // For example, marking at undo 3, redo 0 and then undoing twice gives undo 1, redo 2; this
        // loop performs both again, giving undo 3, redo 0.
        while (undoStack.size < savedUndoSize && redoStack.size > savedRedoSize)
        {
            val command = redoStack.pop()
            command.perform()
            undoStack.push(command)
        }
        while (redoStack.size > savedRedoSize)
        {
            redoStack.pop()
        }
        for (weak in listeners)
        {
            weak.get()?.onHistoryChanged(undoStack.size, redoStack.size, 3, "")
        }
    }

    fun undo()
    {
        if (!undoStack.isEmpty())
        {
            val command = undoStack.pop()
            command.revert()
            redoStack.push(command)
            for (weak in listeners)
            {
                weak.get()?.onHistoryChanged(undoStack.size, redoStack.size, 1, command.description())
            }
        }
    }

}
