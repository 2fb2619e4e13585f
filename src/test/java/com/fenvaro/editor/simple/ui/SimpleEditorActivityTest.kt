package com.fenvaro.editor.simple.ui

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.editor.launcher.SimpleEditorLauncher
import java.io.File
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import res.R
import sticker.StickerItem
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
class SimpleEditorActivityTest {
    private val photo = File(RuntimeEnvironment.getApplication().filesDir, "photo.png")

    // The photo canvas's global-layout listener asks for a new layout on every pass, so frames
    // are drawn only as the clock moves on (a paused choreographer), else visible() never returns.
    private fun openPhoto(color: Int = Color.TRANSPARENT): SimpleEditorActivity {
        photo.outputStream().use { solid(320, 240, color).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SimpleEditorLauncher.launch(host, photo.path, 1)
        val intent = shadowOf(host).nextStartedActivity
        ShadowChoreographer.setPaused(true)
        val activity = Robolectric.buildActivity(SimpleEditorActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return activity
    }

    private fun editorView(activity: SimpleEditorActivity): View =
        activity.supportFragmentManager.fragments.single { it is EditorFragment }.requireView()

    @Test
    fun aPhotoFromTheLauncherOpensInTheEditor() {
        val activity = openPhoto()
        val editor = activity.supportFragmentManager.fragments.single { it is EditorFragment }
        assertEquals(photo.path, editor.requireArguments().getString("key_media_path"))
        assertNotNull(editorView(activity).findViewById(R.id.btnSave))
    }

    /** A text from the text dialog and a sticker placed on the canvas are in the saved photo. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun saveWritesWhatTheCanvasShowsAndHandsItsPathBack() {
        val activity = openPhoto(Color.BLUE)
        val editor = activity.supportFragmentManager.fragments.single { it is EditorFragment } as EditorFragment
        editorView(activity).findViewById<View>(R.id.btnText).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.inputText).setText("A long white line of text")
        dialog.findViewById<View>(R.id.btnConfirm).performClick()

        val star = File(photo.parentFile, "star.png")
        star.outputStream().use { solid(60, 60, Color.RED).compress(Bitmap.CompressFormat.PNG, 100, it) }
        editor.onStickerSelected(StickerItem(1, "local", "star.png").apply { localPath = star.path }, 0)
        idleUntil { pixels(editor).any { Color.red(it) > 200 && Color.green(it) < 60 } }

        editorView(activity).findViewById<View>(R.id.btnSave).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val shadow = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        val saved = BitmapFactory.decodeFile(shadow.resultIntent.getStringExtra("editor_result_path")!!)
        assertEquals(320, saved.width)
        val colors = IntArray(saved.width * saved.height).also { saved.getPixels(it, 0, saved.width, 0, 0, saved.width, saved.height) }
        assertTrue("photo", colors.any { Color.blue(it) > 200 && Color.red(it) < 60 })
        assertTrue("text", colors.any { Color.red(it) > 200 && Color.green(it) > 200 && Color.blue(it) > 200 })
        assertTrue("sticker", colors.any { Color.red(it) > 200 && Color.green(it) < 60 && Color.blue(it) < 60 })
    }

    /** The editor's bottom bar drives the crop panel: its confirm saves the ratio picked there and hides the bar. */
    @Test
    fun theBarsConfirmSavesTheCropPanelsRatio() {
        val activity = openPhoto()
        val view = editorView(activity)
        view.findViewById<View>(R.id.btnCropImage).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        view.findViewById<View>(R.id.canvasButton).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.layoutBtnConfirms).visibility)
        val ratios = view.findViewById<RecyclerView>(R.id.canvasContainer)
        ratios.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        view.findViewById<View>(R.id.btnConfirm).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(View.GONE, view.findViewById<View>(R.id.layoutBtnConfirms).visibility)
        val canvas = runBlocking { ViewModelProvider(activity)[EditorViewModel::class.java].canvasFlow().first() }
        assertEquals(CanvasState(canvas.size, true, 1, 1), canvas)
    }

    private fun solid(w: Int, h: Int, color: Int) = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

    /** The sticker layer as drawn now. */
    private fun pixels(editor: EditorFragment): IntArray {
        val layer = editor.requireView().findViewById<View>(R.id.elementEditorView)
        val bitmap = Bitmap.createBitmap(layer.width.coerceAtLeast(1), layer.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        layer.draw(android.graphics.Canvas(bitmap))
        return IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
    }
}
