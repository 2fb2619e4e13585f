/*
 * Seeds one finished task straight into the app's task database, then opens the history detail
 * screen for it and saves its result. The row's result URL points at a picture served by the local
 * backend, and the screen gets the row's database id as "task_id". The test waits until the screen
 * has loaded the task, then taps save and checks the picture that AiSession caught in the shared
 * AI Photo folder.
 */
package com.fenvaro.ai.images.feature.history

import android.content.Intent
import android.view.View
import com.fenvaro.ai.images.data.local.AiImageDatabase
import com.fenvaro.ai.images.data.local.entity.AiImageTaskEntity
import com.fenvaro.ai.images.data.model.GenerationTaskState
import com.fenvaro.assemble.R
import com.fenvaro.assemble.TuApplication
import kotlinx.coroutines.runBlocking
import local.backend.LocalBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.AiSession

/** A history task's screen: its result shown by "task_id", save puts it into Pictures/AI Photo. */
@RunWith(RobolectricTestRunner::class)
class AiImageHistoryDetailActivityTest {
    private lateinit var backend: LocalBackend
    private val app: TuApplication get() = RuntimeEnvironment.getApplication() as TuApplication

    @Before
    fun setUp() {
        backend = LocalBackend.start()
        AiSession.reset()
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun theTasksResultIsShownAndSaved() {
        val now = System.currentTimeMillis()
        // The local backend serves this asset under its own host name. Its width of 8 pixels is
        // what the last assertion relies on.
        val result = backend.url("assets.example") + "/camera/ai_resources/thumbs/101.png"
        // insert returns the row's generated database id. That id, not the string "t-1", is what
        // the screen is opened with.
        val id = runBlocking {
            AiImageDatabase.getInstance(app).taskDao().insert(AiImageTaskEntity(taskId = "t-1", imageId = 101,
                state = GenerationTaskState.SUCCESS, prompt = "oil painting portrait", aspectRatio = "1:1",
                originalImages = listOf("/sdcard/in.png"), uploadedUrls = listOf(), createTime = now,
                completeTime = now, resultUrls = listOf(result), failCode = null, failMsg = null))
        }
        // The catcher is set up before the screen exists, so a save made at any point after launch
        // is recorded in saved.
        val saved = AiSession.catchSavedPicture(app)
        val intent = Intent(app, AiImageHistoryDetailActivity::class.java).putExtra("task_id", id)
        val screen = Robolectric.buildActivity(AiImageHistoryDetailActivity::class.java, intent).setup().get()
        // The task has arrived once its title replaces the default one.
        AiSession.waitFor(10) { screen.supportActionBar!!.title != app.getString(R.string.ai_detail_default_title) }

        // Save can only work once the task has loaded, which is why it comes after the title wait.
        screen.findViewById<View>(R.id.save_button).performClick()
        AiSession.waitFor(10) { saved.size() > 0 }
        // The width is compared with the asset's own 8 pixels, so the saved file is that very
        // result, unscaled.
        assertEquals(8, AiSession.savedToAiPhoto(app, saved).width)
    }
}
