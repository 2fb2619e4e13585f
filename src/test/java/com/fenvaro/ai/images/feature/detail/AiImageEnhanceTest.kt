package com.fenvaro.ai.images.feature.detail

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.ai.images.data.model.EnhanceType
import com.fenvaro.assemble.R
import com.fenvaro.assemble.TuApplication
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
import java.awt.image.BufferedImage

/** The detail's enhance entries: one photo picked, the action run, the result saved to Pictures/AI Photo. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowOssCredentials::class])
class AiImageEnhanceTest {
    private lateinit var backend: LocalBackend
    private val app: TuApplication get() = RuntimeEnvironment.getApplication() as TuApplication

    @Before
    fun setUp() {
        backend = LocalBackend.start()
        AiSession.reset()
        AiSession.signIn(app, 10)
        AiSession.readyToPick(app)
    }

    @After
    fun tearDown() = backend.stop()

    /** Runs the action on a 16x8 photo (left half red) and answers the saved picture. */
    private fun enhance(type: EnhanceType): BufferedImage {
        val saved = AiSession.catchSavedPicture(app)
        val intent = Intent(app, AiImageDetailActivity::class.java).putExtra("action_id", type.id)
        val detail = Robolectric.buildActivity(AiImageDetailActivity::class.java, intent).setup().get()
        val slots = detail.findViewById<RecyclerView>(R.id.third_list)
        AiSession.waitFor(10) { slots.findViewHolderForAdapterPosition(0) != null }
        AiSession.pickIntoSlot(detail, slots, 0, AiSession.photo(app, "in.png"))

        detail.findViewById<View>(R.id.content_layout).performClick()
        AiSession.waitFor(60) { saved.size() > 0 && shadowOf(app.contentResolver).insertStatements.isNotEmpty() }
        return AiSession.savedToAiPhoto(app, saved)
    }

    /** Enhance uploads the photo through the app's OSS uploader into the bucket; the server's edit (mirrored) is saved. */
    @Test
    fun enhanceUploadsThePhotoAndSavesTheResult() {
        val result = enhance(EnhanceType.ENHANCE)

        assertTrue(backend.requests.any { it.startsWith("PUT /photobundle/image_transfers/") })
        assertTrue((result.getRGB(15, 0) shr 16 and 0xFF) > 200)
    }

    /** Super resolution runs on the device: the saved picture is four times each side. */
    @Test
    fun superResolutionSavesThePictureFourTimesAsLarge() {
        val result = enhance(EnhanceType.SUPER_RESOLUTION)

        assertEquals(64, result.width)
        assertEquals(32, result.height)
    }
}
