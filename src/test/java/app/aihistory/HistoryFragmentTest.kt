/*
 * Checks the history screen against a local backend; setUp starts the server, resets the test
 * session, signs in and syncs the catalogue before each test. The test writes one finished
 * generation task straight into the image database and opens the history activity. It then waits
 * until the history fragment and the list's first row exist, clicks that row and reads the intent
 * the activity started. That intent must carry the row id returned by the insert and a false
 * loading-animation flag.
 */
package app.aihistory

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.ai.images.data.local.AiImageDatabase
import com.fenvaro.ai.images.data.local.entity.AiImageTaskEntity
import com.fenvaro.ai.images.data.model.GenerationTaskState
import com.fenvaro.ai.images.feature.generation.AiImageGeneratedActivity2
import com.fenvaro.ai.images.feature.history.AiImageHistoryActivity
import com.fenvaro.assemble.R
import com.fenvaro.assemble.TuApplication
import kotlinx.coroutines.runBlocking
import local.backend.LocalBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.AiSession

/** The signed-in user's history: the stored generation tasks, a finished one opening its result screen. */
@RunWith(RobolectricTestRunner::class)
class HistoryFragmentTest {
    private lateinit var backend: LocalBackend
    /**
     * A getter, so each read returns the current application cast to TuApplication.
     */
    private val app: TuApplication get() = RuntimeEnvironment.getApplication() as TuApplication

    @Before
    fun setUp() {
        backend = LocalBackend.start()
        AiSession.reset()
        AiSession.signIn(app, 0)
        AiSession.syncCatalogue(app)
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun historyListsTheTasksAndAFinishedOneOpensItsResult() {
        val now = System.currentTimeMillis()
        // runBlocking returns the insert's result, the row id that the result screen must later
        // receive as task_id.
        val id = runBlocking {
            AiImageDatabase.getInstance(app).taskDao().insert(AiImageTaskEntity(taskId = "t-1", imageId = 101,
                state = GenerationTaskState.SUCCESS, prompt = "oil painting portrait", aspectRatio = "1:1",
                originalImages = listOf("/sdcard/in.png"), uploadedUrls = listOf(), createTime = now,
                completeTime = now, resultUrls = listOf(backend.url("agent.distributor.example") + "/photo/result/t-1.png"),
                failCode = null, failMsg = null))
        }
        val history = Robolectric.buildActivity(AiImageHistoryActivity::class.java).setup().get()
        // The fragment and its rows appear asynchronously, so both are polled through
        // AiSession.waitFor with a limit of 10 before any assert runs.
        AiSession.waitFor(10) { history.supportFragmentManager.fragments.any { it is HistoryFragment && it.view != null } }
        val list = history.findViewById<RecyclerView>(R.id.item_list)
        // findViewHolderForAdapterPosition(0) stays null until the row is laid out, so the wait
        // needs both the count and a bound holder before the click.
        AiSession.waitFor(10) { list.adapter!!.itemCount == 1 && list.findViewHolderForAdapterPosition(0) != null }
        assertEquals(1, list.adapter!!.itemCount)

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Idling the main looper runs the click's posted work, so the started activity gets
        // recorded.
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(history).nextStartedActivity
        assertEquals(AiImageGeneratedActivity2::class.java.name, next.component!!.className)
        assertEquals(id, next.getLongExtra("task_id", -1))
        // The default is true, so this passes only if the extra was put explicitly as false.
        assertFalse(next.getBooleanExtra("is_need_loading_anim", true))
    }
}
