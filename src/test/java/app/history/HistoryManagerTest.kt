/*
 * Exercises HistoryManager's mark and restoreMark using commands that record themselves in a
 * shared list. perform adds the command's name and revert removes it, so the list shows which
 * commands are currently applied.
 */
package app.history

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HistoryManagerTest {

    private val applied = mutableListOf<String>()

    private fun step(name: String) = object : UndoableCommand {
        override fun perform() { applied.add(name) }
        override fun revert() { applied.remove(name) }
        override fun description() = name
    }

    /**
     * HistoryManager is reached as a shared object, so its stacks are cleared after each test to
     * keep one test's commands out of the next.
     */
    @After
    fun clearHistory() {
        HistoryManager.clear()
    }

    /** Commands undone after the mark are applied again, so restoring returns to the marked state. */
    @Test
    fun restoreMarkReappliesStepsUndoneSinceTheMark() {
        HistoryManager.execute(step("a"), true)
        HistoryManager.execute(step("b"), true)
        HistoryManager.mark()
        HistoryManager.undo()
        HistoryManager.undo()

        HistoryManager.restoreMark()

        assertEquals(listOf("a", "b"), applied)
        assertEquals(2, HistoryManager.undoStack.size)
        assertEquals(0, HistoryManager.redoStack.size)
    }
}
