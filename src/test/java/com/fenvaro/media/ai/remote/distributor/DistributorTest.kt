package com.fenvaro.media.ai.remote.distributor

import java.io.ByteArrayInputStream
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import local.backend.LocalBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DistributorTest {
    private lateinit var backend: LocalBackend

    @Before
    fun start() {
        backend = LocalBackend.start()
    }

    @After
    fun stop() = backend.stop()

    private fun task(image: String, auth: String? = "token") = Task(
        userId = "u1", requestId = "101_r1", aiProvider = AIProvider.Self, prompt = "mirror",
        images = listOf(backend.url("assets.example") + "/camera/ai_resources/thumbs/" + image),
        sign = "signed", auth = auth, timestamp = 1L,
    )

    private fun query(taskId: String) = runBlocking {
        Distributor.getInstance().queryAsyncTask("q1", "u1", taskId, "token", "signed", 2L)
    }

    @Test
    fun postedTaskCompletesWithTheEditedInputImage() = runBlocking {
        val posted = Distributor.getInstance().postAsyncTask(task("101.png")) as PostStatus.Success
        val completed = query(posted.taskId) as QueryStatus.Completed
        val bytes = Distributor.getInstance().downloadImage(completed.imageUrls.single()).getOrThrow()
        val image = ImageIO.read(ByteArrayInputStream(bytes))
        // The input's left half is red and its right half blue: the result is mirrored.
        assertEquals(0xFF285AC8.toInt(), image.getRGB(0, 0))
        assertEquals(0xFFC83C28.toInt(), image.getRGB(7, 0))
    }

    @Test
    fun failuresAreReportedByKind() = runBlocking {
        // No auth: refused before any request.
        assertTrue(Distributor.getInstance().postAsyncTask(task("101.png", auth = null)) is PostStatus.Error)
        assertTrue(backend.requests.isEmpty())
        // An input the server can't read fails the task with the server's code.
        val posted = Distributor.getInstance().postAsyncTask(task("missing.png")) as PostStatus.Success
        assertEquals(422, (query(posted.taskId) as QueryStatus.TaskFailed).errorCode)
        // An unknown task is no task result: the query keeps polling.
        assertEquals(QueryStatus.Pending, query("nope"))
        // A missing file is a client error: no retries.
        val missing = backend.url("agent.distributor.example") + "/photo/result/none.png"
        assertTrue(Distributor.getInstance().downloadImage(missing).isFailure)
        assertEquals(1, backend.requests.count { it.endsWith("/photo/result/none.png") })
    }
}
