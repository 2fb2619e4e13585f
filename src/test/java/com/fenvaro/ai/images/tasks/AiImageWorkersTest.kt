/*
 * Runs the AI image workers as AiImageWorkerFactory builds them, calling startWork directly.
 * workerParams gives them inline executors, so each run finishes on the test thread. Each test
 * first posts a real task: postedTask uploads a PNG to the local bucket and submits it to the
 * transfer server. The test then seeds task rows through the DAO and runs one worker. It checks
 * the rows' states and the mirrored result, along with the notifications, foreground info and
 * backend requests the worker left behind. setUp clears the cached singletons and signs a user in
 * before any worker runs.
 */
package com.fenvaro.ai.images.tasks

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.work.Data
import androidx.work.ForegroundInfo
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.ProgressUpdater
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import androidx.work.impl.utils.futures.SettableFuture
import app.account.AccountTestApp
import auth.google.LoginResult
import auth.google.OAuthResponse
import com.fenvaro.ai.images.data.local.AiImageDatabase
import com.fenvaro.ai.images.data.local.entity.AiImageTaskEntity
import com.fenvaro.ai.images.data.model.GenerationTaskState
import com.fenvaro.ai.images.feature.generation.AiImageGeneratedActivity2
import com.fenvaro.media.ai.remote.distributor.AIProvider
import com.fenvaro.media.ai.remote.distributor.Distributor
import com.fenvaro.media.ai.remote.distributor.PostStatus
import com.fenvaro.media.ai.remote.distributor.Task
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import javax.imageio.ImageIO
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import local.backend.LocalBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The AI image workers as the app's worker factory builds them, over the local transfer server, for a signed-in user. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AccountTestApp::class)
class AiImageWorkersTest {
    private lateinit var backend: LocalBackend
    private val context: Context get() = RuntimeEnvironment.getApplication()
    private val dao get() = AiImageDatabase.getInstance(context).taskDao()
    /**
     * Holds the last ForegroundInfo a worker asked for, which run() passes in through the
     * ForegroundUpdater.
     */
    private var foreground: ForegroundInfo? = null

    @Before
    fun setUp() {
        // These static fields are cleared by name so that the factory's repository and host, and
        // the database, are built again for this test's application.
        testing.Singletons.reset(AiImageWorkerFactory::class.java, "repository")
        testing.Singletons.reset(AiImageWorkerFactory::class.java, "host")
        testing.Singletons.reset(AiImageDatabase::class.java, "instance")
        backend = LocalBackend.start()
        // Installs an account set-up whose Google login returns this fixed success result.
        val accounts = AccountTestApp.install(context, LoginResult.Success(OAuthResponse("g-7", "Ann", "", "ann@mail.test", "google")))
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Waits for the first login state seen through a started activity, so the user exists
        // before any worker runs.
        runBlocking { accounts.observeLogin(activity).first() }
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Builds the worker through the factory by class name. The `!!` fails if the factory doesn't
     * know that name. get() blocks for the result, and since every executor runs inline it returns
     * once the work is done.
     */
    private fun run(worker: Class<*>, input: Data = Data.EMPTY): ListenableWorker.Result =
        AiImageWorkerFactory().createWorker(context, worker.name, workerParams(input) { foreground = it })!!.startWork().get()

    /** A photo in the local bucket, posted to the transfer server as a task: its task id and the photo's URL. */
    private fun postedTask(): Pair<String, String> {
        // A 4x2 black image with only pixel (0,0) red. A horizontal mirror maps x to 3 - x, so the
        // red moves to (3,0).
        val png = ByteArrayOutputStream().also {
            ImageIO.write(BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB).apply { setRGB(0, 0, 0xFF0000) }, "png", it)
        }
        // A random object name gives each posted photo its own key in the bucket.
        val url = backend.url("photobundle.oss-ap-southeast-1.aliyuncs.com") + "/image_transfers/${UUID.randomUUID()}.png"
        (URL(url).openConnection() as HttpURLConnection).run {
            // The photo is PUT like an upload into the bucket, and a status other than 200 ends
            // the test at once.
            requestMethod = "PUT"
            doOutput = true
            outputStream.use { it.write(png.toByteArray()) }
            assertEquals(200, responseCode)
        }
        val posted = runBlocking {
            // The task names the uploaded URL as its only image, so the server works on that
            // photo.
            Distributor.getInstance().postAsyncTask(
                Task(userId = "u", requestId = "r", aiProvider = AIProvider.Self, prompt = "p", images = listOf(url), sign = "s", auth = "t")
            )
        }
        // The cast throws if the post returned anything but Success.
        return (posted as PostStatus.Success).taskId to url
    }

    /**
     * Returns the inserted row's database id. The resubmit test compares this id with the finished
     * row's id.
     */
    private fun row(taskId: String, state: GenerationTaskState, uploaded: List<String>, created: Long) = runBlocking {
        dao.insert(AiImageTaskEntity(taskId = taskId, state = state, prompt = "p", aspectRatio = "1:1", originalImages = listOf("/in.png"),
            uploadedUrls = uploaded, createTime = created, failCode = null, failMsg = null))
    }

    /**
     * Returns null when nothing was posted under that id.
     */
    private fun notification(id: Int): Notification? =
        shadowOf(context.getSystemService(NotificationManager::class.java)).getNotification(id)

    /**
     * Opens the result over HTTP and checks that pixel (3,0) is red. That only holds if the 4-wide
     * photo came back mirrored.
     */
    private fun mirrored(resultUrl: String) = ImageIO.read(URL(resultUrl)).let {
        assertEquals(0xFF0000, it.getRGB(3, 0) and 0xFFFFFF)
    }

    @Test
    fun pendingTasksResumeAndEndWithTheirResultRows() {
        val (taskId, url) = postedTask()
        // One row has no uploaded URLs, so the resume has nothing to poll the server for. The
        // other row belongs to the task posted above.
        row("never-uploaded", GenerationTaskState.PENDING, emptyList(), 1)
        row(taskId, GenerationTaskState.PENDING, listOf(url), 2)

        assertTrue(run(TaskResumeWorker::class.java) is ListenableWorker.Result.Success)

        val done = runBlocking { dao.findByTaskId(taskId)!! }
        assertEquals(GenerationTaskState.SUCCESS, done.state)
        mirrored(done.resultUrls.single())
        // The row that was never uploaded ends FAIL with failCode 900, not PENDING.
        runBlocking { dao.findByTaskId("never-uploaded")!! }.let {
            assertEquals(GenerationTaskState.FAIL, it.state)
            assertEquals(900, it.failCode)
        }
        // The foreground notification and the result notification use different ids, 10001 and
        // 10002.
        assertEquals(10001, foreground!!.notificationId)
        assertEquals(context.getString(com.fenvaro.assemble.R.string.ai_generation_succeeded),
            notification(10002)!!.extras.getString(Notification.EXTRA_TEXT))
        // Its tap opens the task's result page over the history.
        val tap = shadowOf(notification(10002)!!.contentIntent).savedIntents.last()
        assertEquals(AiImageGeneratedActivity2::class.java.name, tap.component!!.className)
        assertEquals(done.id, tap.getLongExtra("task_id", -1))
    }

    @Test
    fun aResumeRunWithNothingPendingPostsNoResultAgain() {
        val (taskId, url) = postedTask()
        row(taskId, GenerationTaskState.PENDING, listOf(url), 1)
        assertTrue(run(TaskResumeWorker::class.java) is ListenableWorker.Result.Success)
        // Clears the first run's notification, so the null check below can only see one posted by
        // the second run.
        context.getSystemService(NotificationManager::class.java).cancelAll()

        // The home queues the resume work again; the task that ended before posts nothing anew.
        assertTrue(run(TaskResumeWorker::class.java) is ListenableWorker.Result.Success)
        assertNull(notification(10002))
    }

    @Test
    fun aResubmittedTaskRunsAgainUnderItsNewTaskId() {
        val (oldTaskId, url) = postedTask()
        val id = row(oldTaskId, GenerationTaskState.FAIL, listOf(url), 1)

        // In resubmit mode the worker is given the old server task id to run again.
        val input = Data.Builder().putString("key_mode", "resubmit").putString("key_task_id", oldTaskId).build()
        assertTrue(run(GenerationWorker::class.java, input) is ListenableWorker.Result.Success)

        // The old task id no longer matches a row. The same row (same id) now holds the new task
        // id and the SUCCESS state, and no second row is added.
        assertNull(runBlocking { dao.findByTaskId(oldTaskId) })
        val done = runBlocking { dao.findByState(GenerationTaskState.SUCCESS) }.single()
        assertEquals(id, done.id)
        mirrored(done.resultUrls.single())
        assertTrue(notification(10002) != null)
    }

    @Test
    fun recoverableTasksEndWhenTheServerHasTheirResult() {
        val (taskId, url) = postedTask()
        row(taskId, GenerationTaskState.RECOVERABLE, listOf(url), 1)
        row("unknown-to-the-server", GenerationTaskState.RECOVERABLE, listOf(url), 2)
        // Clears earlier requests, so the profile check at the end only counts requests made by
        // the recover worker.
        backend.requests.clear()

        assertTrue(run(RecoverTaskWorker::class.java) is ListenableWorker.Result.Success)

        mirrored(runBlocking { dao.findByTaskId(taskId)!! }.also { assertEquals(GenerationTaskState.SUCCESS, it.state) }.resultUrls.single())
        // A task the server doesn't know stays RECOVERABLE, not FAIL.
        assertEquals(GenerationTaskState.RECOVERABLE, runBlocking { dao.findByTaskId("unknown-to-the-server")!! }.state)
        // The recovered task's points are refreshed from the user server.
        assertTrue(backend.requests.any { it.endsWith("/user/profile") })
    }
}

/**
 * An already completed future, so progress and foreground updates return at once without a
 * WorkManager behind them.
 */
private fun done() = SettableFuture.create<Void>().apply { set(null) }

/** Parameters as WorkManager hands them to a worker, run on the calling thread; a foreground request is handed to onForeground. */
internal fun workerParams(input: Data = Data.EMPTY, onForeground: (ForegroundInfo) -> Unit = {}) = WorkerParameters(
    UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run,
    EmptyCoroutineContext, WorkManagerTaskExecutor(Runnable::run), AiImageWorkerFactory(),
    ProgressUpdater { _, _, _ -> done() }, ForegroundUpdater { _, _, info -> onForeground(info); done() },
)
