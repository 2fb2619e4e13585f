package com.fenvaro.ai.images.feature.detail

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ai.images.repository.AiImageRepository2
import app.account2.AccountManager
import app.images.adapter.SlotAdapter
import com.fenvaro.ai.images.data.local.AiImageDatabase
import com.fenvaro.ai.images.data.model.GenerationTaskState
import com.fenvaro.ai.images.feature.generation.AiImageGeneratedActivity2
import com.fenvaro.assemble.R
import com.fenvaro.assemble.TuApplication
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import local.backend.LocalBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.AiSession
import testing.ShadowOssCredentials
import java.net.URL
import javax.imageio.ImageIO

/** A template's detail: photos into its slots through the app's own uploaders, the points paid, the task run on the transfer server, its result screen opened. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowOssCredentials::class])
class AiImageDetailActivityTest {
    private lateinit var backend: LocalBackend
    private lateinit var catalogue: AiImageRepository2
    private lateinit var accounts: AccountManager
    private val app: TuApplication get() = RuntimeEnvironment.getApplication() as TuApplication

    @Before
    fun setUp() {
        backend = LocalBackend.start()
        AiSession.reset()
        accounts = AiSession.signIn(app, 10)
        catalogue = AiSession.syncCatalogue(app)
        AiSession.readyToPick(app)
    }

    @After
    fun tearDown() = backend.stop()

    /** "Watercolour" (model seedream/4.5-edit: the remote uploader): an any-photo slot and an animal slot, no face check. */
    @Test
    fun pickedPhotosAreGeneratedAndTheResultScreenOpens() = generate("Watercolour", 2, 2)

    /** "Oil painting" (the OSS uploader): one portrait slot; its material's cover goes with the photo as a URL. */
    @Test
    fun aTemplateWithAMaterialIsGenerated() = generate("Oil painting", 1, 2)

    private fun generate(title: String, slotCount: Int, uploads: Int) {
        val row = runBlocking { catalogue.observeCategory(5).first() }.first()
        val image = row.images.first { it.titleDefault == title }
        val intent = Intent(app, AiImageDetailActivity::class.java).putExtra("image_title", title)
            .putExtra("category_id", row.category.id).putExtra("image_id", image.id).putExtra("task_id", -1L)
        val detail = Robolectric.buildActivity(AiImageDetailActivity::class.java, intent).setup().get()
        val slots = detail.findViewById<RecyclerView>(R.id.third_list)
        AiSession.waitFor(10) { slots.adapter!!.itemCount == slotCount && slots.findViewHolderForAdapterPosition(slotCount - 1) != null }

        assertEquals(slotCount, slots.adapter!!.itemCount)
        for (position in 0 until slotCount) AiSession.pickIntoSlot(detail, slots, position, AiSession.photo(app, "in$position.png"))

        // A portrait slot takes its photo once the face check has passed.
        AiSession.waitFor(10) { (slots.adapter as SlotAdapter).imagePathList.size == slotCount }
        while (shadowOf(detail).nextStartedActivity != null) Unit
        detail.findViewById<View>(R.id.content_layout).performClick()
        var next: Intent? = null
        AiSession.waitFor(60) { next = shadowOf(detail).nextStartedActivity; next != null }
        assertEquals(AiImageGeneratedActivity2::class.java.name, next!!.component!!.className)

        val task = runBlocking { AiImageDatabase.getInstance(app).taskDao().findByState(GenerationTaskState.SUCCESS).single() }
        assertEquals(task.id, next!!.getLongExtra("task_id", -1))
        assertEquals(image.id, task.imageId)
        assertEquals(uploads, task.uploadedUrls.size)
        // The transfer server's work: the first photo, mirrored.
        val rgb = ImageIO.read(URL(task.resultUrls.single())).getRGB(15, 0)
        assertTrue((rgb shr 16 and 0xFF) > 200 && (rgb shr 8 and 0xFF) < 60)
        // The template's cost (the host's rule for its provider) went with the task and was charged on the user server.
        assertEquals(2, task.points)
        runBlocking { accounts.checkInDaily() }
        assertEquals(8, runBlocking { accounts.pointsFlow.first() })
    }
}
