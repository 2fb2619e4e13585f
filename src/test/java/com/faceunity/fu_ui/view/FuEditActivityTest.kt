/*
 * Robolectric tests of the photo edit screen. open() launches FuEditActivity with a content URI
 * and a freshly written PNG path, then waits until the result preview has been inflated and an
 * edit option is checked. The tests click the save, original and share buttons, or push states
 * straight into the edit fragment's view model, and then check visibility, the shadow content
 * resolver's inserts and what the fragment hands to its renderer. waitFor polls with real sleeps
 * because part of the screen's work runs off the main thread. The view model factory singleton is
 * reset before each test so no state carries over.
 */
package com.faceunity.fu_ui.view

import Pc.MediaType
import Pc.ViewMode
import Pc.d_2
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import app.background.ThumbnailItem
import app.home.PhotoEditFragment
import app.viewmodel.BeautyViewModel.UiState
import background.BackgroundFilter
import com.fenvaro.assemble.R
import com.fenvaro.camera.beauty.fu.data.base.entity.sticker.StickerBean
import entity.EffectPath
import gesture.GestureFilter
import kit.AiKit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FuEditActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The 40 by 30 size lets the save test check that the stored image keeps the source width of
     * 40.
     */
    private val photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }
    /**
     * This URI is passed as the media URI and is what share must return when the original, not a
     * rendered copy, is the result.
     */
    private val source = Uri.parse("content://media/external/images/media/77")

    @Before
    fun setUp() {
        testing.Singletons.resetViewModelFactory()
    }

    /**
     * Each call rewrites edit.png in the cache dir. PNG is lossless, so the quality argument of
     * 100 has no effect.
     */
    private fun photoFile(): File = File(app.cacheDir, "edit.png").apply {
        FileOutputStream(this).use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun open(path: String): FuEditActivity {
        val intent = Intent(app, FuEditActivity::class.java)
            .putExtra("key_media_uri", source)
            .putExtra("key_media_file_path", path)
        val activity = Robolectric.buildActivity(FuEditActivity::class.java, intent).setup().get()
        // Until the result preview's layout (inflated off the main thread) is in and the default option is checked.
        waitFor { activity.findViewById<View>(R.id.share_button) != null &&
            activity.findViewById<RadioGroup>(R.id.photo_edit_options).checkedRadioButtonId != View.NO_ID }
        return activity
    }

    /**
     * Polls for up to 10 s of wall time. Each round drains the main looper and then sleeps 20 ms,
     * which lets background threads progress. The last check runs once more after the loop and
     * fails the test if the condition never held or no longer holds.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    /**
     * The cast throws ClassCastException if the container holds any other fragment type.
     */
    private fun fragment(activity: FuEditActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.fu_edit_container) as PhotoEditFragment

    /**
     * The share click is synchronous up to the started intent. The stream URI is unwrapped from
     * the chooser's inner send intent, and !! fails the test if the chooser carries none.
     */
    private fun sharedUri(activity: FuEditActivity): Uri? {
        activity.findViewById<View>(R.id.share_button).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        return chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra(Intent.EXTRA_STREAM)
    }

    /** The screen tracks a still image with effects on; save stores the rendered photo and opens the result on it. */
    @Test
    fun saveStoresThePhotoAndShowsTheResult() {
        // This relies on the first insert through Robolectric's shadow content resolver getting id
        // 1. Registering an output stream for that URI captures the bytes the screen writes to it.
        val saved = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/1")
        val written = ByteArrayOutputStream()
        shadowOf(app.contentResolver).registerOutputStream(saved, written)
        val activity = open(photoFile().path)
        assertEquals(MediaType.IMAGE, AiKit.getInstance().mediaType)
        assertEquals(ViewMode.IMAGE, AiKit.getInstance().viewMode)
        assertEquals(R.id.photo_edit_effect, activity.findViewById<RadioGroup>(R.id.photo_edit_options).checkedRadioButtonId)

        activity.findViewById<View>(R.id.photo_edit_save).performClick()
        val result = activity.findViewById<View>(R.id.photo_edit_result)
        waitFor { result.visibility == View.VISIBLE }

        // single() fails unless exactly one row was inserted. A width of 40 matches the source
        // bitmap, so the saved photo was rendered at the source size.
        val values = shadowOf(app.contentResolver).insertStatements.single().contentValues
        assertEquals("DCIM/Camera", values.getAsString(MediaStore.Images.Media.RELATIVE_PATH))
        assertEquals(40, values.getAsInteger(MediaStore.Images.Media.WIDTH))
        assertTrue(written.size() > 0)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.photo_edit_overlay).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.photo_edit_bottom).visibility)
        assertEquals(saved, sharedUri(activity))
    }

    /** With the original chosen, nothing is rendered or stored: the photo in the gallery is the result. */
    @Test
    fun saveOfTheOriginalShowsTheGalleryPhoto() {
        val activity = open(photoFile().path)
        activity.findViewById<View>(R.id.photo_edit_original).performClick()
        ShadowLooper.idleMainLooper()
        // Choosing the original turns rendering off, which is why no insert follows on save.
        assertFalse(fragment(activity).imageRenderer!!.renderEnabled)

        activity.findViewById<View>(R.id.photo_edit_save).performClick()
        ShadowLooper.idleMainLooper()

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.photo_edit_result).visibility)
        // With rendering off, no row is added to the media store.
        assertTrue(shadowOf(app.contentResolver).insertStatements.isEmpty())
        assertEquals(source, sharedUri(activity))
    }

    /** Without a photo to read, the screen closes with a message. */
    @Test
    fun withoutAPhotoTheScreenCloses() {
        // The intent carries neither media extra, so the screen has no photo path or URI to read.
        val intent = Intent(app, FuEditActivity::class.java)
        val activity = Robolectric.buildActivity(FuEditActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
        assertEquals(app.getString(R.string.photo_edit_unreadable), ShadowToast.getTextOfLatestToast())
    }

    /**
     * The effect states: a sticker's hint slides in and leaves after 2 s; a background preset goes to the
     * renderer (by its string's text) over a human-segmentation prop, and is dropped over another (a gesture
     * prop, which needs the hand processor); clearing the effect hides the hint at once.
     */
    @Test
    fun effectStatesDriveHintProcessorAndPreset() {
        val activity = open(photoFile().path)
        val edit = fragment(activity)
        val states = edit.editViewModel.mutableUiState
        val hint = activity.findViewById<TextView>(R.id.photo_edit_hint)

        states.value = UiState.StickerState(StickerBean(1, "hot", "normal", "cat", "", false, 0).apply { label = "Cat ears" })
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, hint.visibility)
        assertEquals("Cat ears", hint.text.toString())
        // Advancing the paused main looper clock by 2 s runs the delayed hide of the hint.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(View.GONE, hint.visibility)

        states.value = UiState.EffectState(BackgroundFilter(EffectPath("bg.bundle")))
        ShadowLooper.idleMainLooper()
        // The thumbnail name photo_edit_original resolves to the string "Original" in the test's
        // default locale, and that text becomes the renderer's preset.
        states.value = UiState.BackgroundState(ThumbnailItem("photo_edit_original", "bg/beach.png"))
        ShadowLooper.idleMainLooper()
        assertEquals(d_2.FUAITYPE_HUMAN_PROCESSOR, edit.processorType)
        assertEquals("Original", edit.imageRenderer!!.preset)

        states.value = UiState.EffectState(GestureFilter(EffectPath("gesture.bundle")))
        ShadowLooper.idleMainLooper()
        assertEquals(d_2.FUAITYPE_HANDGESTURE, edit.processorType)
        // The same background state as before now leaves the preset null, because the current prop
        // is a gesture prop and not a segmentation prop.
        states.value = UiState.BackgroundState(ThumbnailItem("photo_edit_original", "bg/beach.png"))
        ShadowLooper.idleMainLooper()
        assertNull(edit.imageRenderer!!.preset)

        states.value = UiState.StickerState(StickerBean(2, "hot", "normal", "dog", "", false, 0).apply { label = "Dog" })
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, hint.visibility)
        // A null effect hides the hint at once, with no clock advance, and puts the processor back
        // to face processing.
        states.value = UiState.EffectState(null)
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, hint.visibility)
        assertEquals(d_2.FUAITYPE_FACEPROCESSOR, edit.processorType)
    }
}
