/*
 * Runs one image generation end to end against a LocalBackend started for each test. A photo
 * written to the cache dir goes through a bucket uploader and is submitted to
 * DistributorRepository with a fake host callback. The task rows are then read back from
 * AiImageDatabase. While the task runs, run collects the repository's progress flow on a
 * background coroutine into a synchronized list, and it returns once the latest emission is null.
 * One test expects a valid PNG to come back mirrored and stored as SUCCESS; the other expects an
 * unreadable file to leave the row FAIL.
 */
package app.distributor

import ai.images.repository.TaskState
import android.content.Context
import com.fenvaro.ai.images.core.proxy.AiImageCallback
import com.fenvaro.ai.images.data.local.AiImageDatabase
import com.fenvaro.ai.images.data.model.GenerationParams
import com.fenvaro.ai.images.data.model.GenerationTaskState
import com.fenvaro.ai.images.data.model.Provider
import image.upload.ImageUploaderRule
import com.fenvaro.ai.images.data.model.FakeProgress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import local.backend.LocalBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import javax.imageio.ImageIO

/** One generation through the transfer server: photo → OSS upload → distributor task → stored result. */
@RunWith(RobolectricTestRunner::class)
class DistributorRepositoryTest {
    private lateinit var backend: LocalBackend
    private val context: Context get() = RuntimeEnvironment.getApplication()

    /** The host's answers the job reads: user, token, signature; the rest is not reached. */
    private val host = object : AiImageCallback by unreached() {
        override suspend fun getUserId(context: Context) = "u-1"
        override suspend fun getAccessToken() = "token-1"
        // The signature just echoes its inputs, which gives a deterministic value with no real
        // signing.
        override suspend fun getSignature(signData: String, token: String) = "sign-$signData-$token"
        override suspend fun onSuccess2Consume() {}
        override suspend fun onFailure2Consume() {}
    }

    /**
     * The app's OSS credentials are withheld (their key is a placeholder), so OssImageUploader
     * can't sign an upload: the test puts the photos into the local bucket itself.
     */
    private val uploader get() = testing.AiSession.bucketUploader(backend)

    @Before
    fun start() {
        backend = LocalBackend.start()
    }

    @After
    fun stop() = backend.stop()

    /**
     * Creates the file in the cache dir and lets the caller fill it. It returns the path that
     * GenerationParams.originalImages expects.
     */
    private fun photo(name: String, write: (File) -> Unit) =
        File(context.cacheDir, name).also(write).path

    /** Staged progress seen while the last run went on (null when no task ran). */
    private val progress = java.util.Collections.synchronizedList(mutableListOf<FakeProgress?>())

    /**
     * Rows are matched by prompt across every GenerationTaskState, so each test picks out its own
     * task even if the database holds others.
     */
    private fun run(prompt: String, path: String): Pair<TaskState, List<com.fenvaro.ai.images.data.local.entity.AiImageTaskEntity>> =
        runBlocking {
            val repo = DistributorRepository(context, host, ImageUploaderRule(defaultUploader = uploader))
            // The collector runs on Dispatchers.Default because runBlocking's own thread is kept
            // busy by submit and by the Thread.sleep loop below.
            val watch = launch(Dispatchers.Default) { repo.progress().collect { progress.add(it) } }
            repo.submit(GenerationParams(imageId = 0, prompt = prompt, material = "", originalImages = listOf(path), provider = Provider.SELF))
            val rows = AiImageDatabase.getInstance(context).taskDao().let { dao ->
                GenerationTaskState.entries.flatMap { dao.findByState(it) }.filter { it.prompt == prompt }
            }
            // Spins until the latest collected progress value is null. An empty list also gives
            // null here, so the loop does not wait when nothing has been collected.
            while (progress.lastOrNull() != null) Thread.sleep(20)
            watch.cancel()
            // The first value of taskStates is taken as the outcome of the task just submitted.
            repo.taskStates().first() to rows
        }

    @Test
    fun generationStoresTheServersResultImage() {
        // A 4x2 image with only its top-left pixel red, so a horizontal mirror moves the red pixel
        // to x=3 and leaves x=0 black.
        val input = BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB).apply { setRGB(0, 0, 0xFF0000) }
        val (state, rows) = run("mirror", photo("in.png") { ImageIO.write(input, "png", it) })

        val row = rows.single()
        assertEquals(GenerationTaskState.SUCCESS, row.state)
        assertEquals(1, row.uploadedUrls.size)
        assertEquals((state as TaskState.Success).resultUrls, row.resultUrls)
        // The task's work: the uploaded photo, mirrored.
        val result = ImageIO.read(URL(row.resultUrls.single()))
        // Masking with 0xFFFFFF drops the alpha byte that getRGB returns, so only the RGB channels
        // are compared.
        assertEquals(0xFF0000, result.getRGB(3, 0) and 0xFFFFFF)
        assertEquals(0, result.getRGB(0, 0) and 0xFFFFFF)
        // The staged progress ran while the task did, from the first stage, and ended with it.
        val stages = progress.filterNotNull()
        assertEquals(com.fenvaro.assemble.R.string.progress_stage_first, stages.first().textRes)
        // Each pair of consecutive non-null stages must keep or raise the progress value.
        assertTrue(stages.zipWithNext().all { (a, b) -> a.progress <= b.progress })
        assertEquals(null, progress.last())
    }

    @Test
    fun aTaskTheServerCannotRunFailsTheRow() {
        // The file holds text, not image data, which is the input the server cannot process.
        val (state, rows) = run("broken", photo("in.txt") { it.writeText("not an image") })

        val row = rows.single()
        assertEquals(GenerationTaskState.FAIL, row.state)
        assertTrue(state is TaskState.Failed)
        // The failed state must carry this row's id, which ties the repository's state to the
        // stored task.
        assertEquals(row.id, (state as TaskState.Failed).taskId)
    }

    /**
     * A dynamic proxy over AiImageCallback whose every method throws an AssertionError naming the
     * method that was called.
     */
    private fun unreached(): AiImageCallback =
        java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AiImageCallback::class.java)) { _, m, _ ->
            throw AssertionError("not reached: ${m.name}")
        } as AiImageCallback
}
