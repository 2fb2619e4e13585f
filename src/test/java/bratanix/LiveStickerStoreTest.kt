/*
 * Checks the sticker store that sits over the app's database and its download queue. The first
 * test inserts one group and two stickers out of order and reads them back through the repository.
 * It moves one sticker's progress from 1 to 2 to show that only a sticker in progress counts as
 * active, then shows that deleting the group drops its stickers. The second test takes a sticker
 * marked loaded, checks that it still needs recording, and sees that recording it enqueues one
 * download work item.
 */
package bratanix

import android.preference.PreferenceManager
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import app.sticker4.StickerViewModel
import app.videoeditor.data.SharedPrefsDataConfig
import com.fenvaro.editor.simple.data.AppDatabase
import com.fenvaro.editor.simple.data.bratanix.BrataNixDownloadWorker
import com.fenvaro.editor.simple.data.bratanix.bean.BrataNix
import com.fenvaro.editor.simple.data.bratanix.bean.BrataNixGroup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.Singletons

@RunWith(RobolectricTestRunner::class)
class LiveStickerStoreTest {
    /**
     * Builds a sticker in group 5 from an id and a list index. Its name and file name come from
     * the id, and every other field is the same for each sticker the tests build.
     */
    private fun sticker(id: Long, listIndex: Int) = BrataNix(
        id, "s$id", "s$id.pag", null, null, null, 5L, "party", false, 0, listIndex,
        false, true, false, 0, false, "2026-01-01", "2026-01-01", 0,
    )

    private val context = RuntimeEnvironment.getApplication()
    private val config = SharedPrefsDataConfig(context, PreferenceManager.getDefaultSharedPreferences(context))

    @Test
    fun stickersAreListedLoadedAndDroppedWithTheirGroup() = runBlocking(Dispatchers.IO) {
        val dao = AppDatabase.getInstance(context).brataNixDao()
        dao.insertGroups(listOf(BrataNixGroup(5L, "Party", "party", null, null, "party.png", null, 0, "preset", 1L, 1L)))
        // The stickers go in as ids 2 then 1, with list indexes 1 and 0. The next assert therefore
        // shows that the listing follows list index, not insertion order.
        dao.insertAll(listOf(sticker(2L, 1), sticker(1L, 0)))
        val repository = BrataNixRepository(context)

        assertEquals(listOf(1L, 2L), repository.observeAll().first().map { it.id })
        assertEquals(true, EditorConfigUtils.shouldRecord(repository.getSticker(2L)!!, config))
        // Progress 1 makes observeActive report this sticker. At progress 2 the sticker's status
        // becomes 2 and observeActive emits null.
        repository.updateProgress(2L, 1)
        assertEquals(2L, repository.observeActive().first()?.id)
        repository.updateProgress(2L, 2)
        assertEquals(2, repository.getSticker(2L)!!.status)
        assertNull(repository.observeActive().first())

        // Deleting the group also empties the sticker listing, so a group's stickers go with it.
        dao.deleteGroup(5L)
        assertEquals(emptyList<BrataNix>(), repository.observeAll().first())
    }

    /** A sticker marked loaded (state 2) whose file was deleted is to be loaded again, and tapping it queues its download. */
    @Test
    fun loadedStickerWithItsFileGoneIsLoadedAgain() {
        // Resets the shared work manager, so the only work queued afterwards is what
        // recordBrataNix enqueues.
        Singletons.resetWorkManager()
        val gone = sticker(3L, 0).copy(downloadState = 2)
        assertTrue(EditorConfigUtils.shouldRecord(gone, config))
        StickerViewModel(context).recordBrataNix(gone)
        // The query covers every state, so the work is found whether it is still enqueued, running
        // or already done.
        val queued = WorkManager.getInstance(context).getWorkInfos(WorkQuery.fromStates(WorkInfo.State.values().toList())).get()
        // Exactly one tag is expected: the worker's class name. A second enqueue would add a
        // second entry.
        assertEquals(listOf(BrataNixDownloadWorker::class.java.name), queued.flatMap { it.tags })
    }
}
