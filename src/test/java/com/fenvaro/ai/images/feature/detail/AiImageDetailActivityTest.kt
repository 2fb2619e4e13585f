package com.fenvaro.ai.images.feature.detail

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.distributor.DistributorRepository
import ai.images.repository.AiImageRepository2
import com.fenvaro.ai.images.core.proxy.ProxyUtils
import com.fenvaro.ai.images.data.local.AiImageDatabase
import com.fenvaro.ai.images.data.model.GenerationTaskState
import com.fenvaro.ai.images.feature.generation.AiImageGeneratedActivity2
import com.fenvaro.ai.images.tasks.AiImageWorkerFactory
import com.fenvaro.assemble.R
import com.fenvaro.assemble.TuApplication
import fenvaro.gallery.selector.data.MediaItem
import image.upload.ImageUploaderRule
import kotlinx.coroutines.flow.first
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
import org.robolectric.Shadows.shadowOf
import testing.AiSession
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import javax.imageio.ImageIO

/** A template's detail: two photos into its slots, the points paid, the task run on the transfer server, its result screen opened. */
@RunWith(RobolectricTestRunner::class)
class AiImageDetailActivityTest {
    private lateinit var backend: LocalBackend
    private lateinit var catalogue: AiImageRepository2
    private val app: TuApplication get() = RuntimeEnvironment.getApplication() as TuApplication

    /**
     * The app's OSS credentials are withheld (a placeholder key), so the photos go into the local
     * bucket by a plain PUT; the rest of the backend is the program's own.
     */
    private val uploader get() = AiSession.bucketUploader(backend)

    @Before
    fun setUp() {
        backend = LocalBackend.start()
        AiSession.reset()
        AiSession.signIn(app, 10)
        val host = ProxyUtils.getAnnotationAiImageProxy().aiImageCallback
        // The process's one generation backend (which the screens and the workers share), over the test's uploader.
        AiSession.set(null, AiImageWorkerFactory::class.java, "repository",
            DistributorRepository(app, host, ImageUploaderRule(defaultUploader = uploader)))
        catalogue = AiSession.syncCatalogue(app)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.POST_NOTIFICATIONS)
        app.getSharedPreferences("ai_image_pref", Context.MODE_PRIVATE).edit().putBoolean("pick_tips_showed", true).commit()
    }

    @After
    fun tearDown() = backend.stop()

    private fun photo(name: String) = File(app.cacheDir, name).also {
        ImageIO.write(BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB).apply { setRGB(0, 0, 0xFF0000) }, "png", it)
    }.path

    @Test
    fun pickedPhotosAreGeneratedAndTheResultScreenOpens() {
        // "Watercolour": an any-photo slot and an animal slot, no face check.
        val row = runBlocking { catalogue.observeCategory(5).first() }.first()
        val image = row.images.first { it.titleDefault == "Watercolour" }
        val intent = Intent(app, AiImageDetailActivity::class.java).putExtra("image_title", "Watercolour")
            .putExtra("category_id", row.category.id).putExtra("image_id", image.id).putExtra("task_id", -1L)
        val detail = Robolectric.buildActivity(AiImageDetailActivity::class.java, intent).setup().get()
        val slots = detail.findViewById<RecyclerView>(R.id.third_list)
        AiSession.waitFor(10) { slots.adapter!!.itemCount == 2 && slots.findViewHolderForAdapterPosition(1) != null }

        assertEquals(2, slots.adapter!!.itemCount)
        for (position in 0..1) {
            slots.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.slotAddImageView).performClick()
            // The granted permissions answer at once; the picker opens on the next pass.
            shadowOf(Looper.getMainLooper()).idle()
            val picker = shadowOf(detail).nextStartedActivityForResult
            assertEquals("fenvaro.gallery.selector.ui.GallerySelectorActivity", picker.intent.component!!.className)
            val picked = MediaItem(position.toLong(), photo("in$position.png"), 0, "in$position.png", "image/png")
            shadowOf(detail).receiveResult(picker.intent, Activity.RESULT_OK,
                Intent().putParcelableArrayListExtra("media_image_list", arrayListOf(picked)))
            shadowOf(Looper.getMainLooper()).idle()
        }

        while (shadowOf(detail).nextStartedActivity != null) Unit
        detail.findViewById<View>(R.id.content_layout).performClick()
        var next: Intent? = null
        AiSession.waitFor(60) { next = shadowOf(detail).nextStartedActivity; next != null }
        assertEquals(AiImageGeneratedActivity2::class.java.name, next!!.component!!.className)

        val task = runBlocking { AiImageDatabase.getInstance(app).taskDao().findByState(GenerationTaskState.SUCCESS).single() }
        assertEquals(task.id, next!!.getLongExtra("task_id", -1))
        assertEquals(image.id, task.imageId)
        assertEquals(2, task.uploadedUrls.size)
        // The transfer server's work: the first photo, mirrored.
        assertEquals(0xFF0000, ImageIO.read(URL(task.resultUrls.single())).getRGB(3, 0) and 0xFFFFFF)
        // The template's cost (the host's rule for its provider) went with the task.
        assertEquals(2, task.points)
    }
}
