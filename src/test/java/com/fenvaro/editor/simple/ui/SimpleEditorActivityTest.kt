package com.fenvaro.editor.simple.ui

import adjust.AdjustFragment
import adjust.AdjustViewModel
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.editor.launcher.SimpleEditorLauncher
import com.fenvaro.collage.template.data.model.AdjustType
import com.fenvaro.editor.simple.photos.view.IMGView
import com.fenvaro.editor.simple.widgets.VideoCropView
import java.io.File
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
    private fun openPhoto(color: Int = Color.TRANSPARENT, width: Int = 320, height: Int = 240, paint: Canvas.() -> Unit = {}): SimpleEditorActivity {
        photo.outputStream().use { solid(width, height, color).also { Canvas(it).paint() }.compress(Bitmap.CompressFormat.PNG, 100, it) }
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

        val saved = save(activity)
        assertEquals(320, saved.width)
        val colors = IntArray(saved.width * saved.height).also { saved.getPixels(it, 0, saved.width, 0, 0, saved.width, saved.height) }
        assertTrue("photo", colors.any { Color.blue(it) > 200 && Color.red(it) < 60 })
        assertTrue("text", colors.any { Color.red(it) > 200 && Color.green(it) > 200 && Color.blue(it) > 200 })
        assertTrue("sticker", colors.any { Color.red(it) > 200 && Color.green(it) < 60 && Color.blue(it) < 60 })
    }

    /**
     * A mosaic stroke across the photo's striped band, confirmed with the panel's OK, saves cells of the band's colours
     * where it was drawn, end to end (a cell spans 16 px of the preview, a stripe 4), not a red line.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aMosaicStrokeSavesCellsOfThePhotosColours() {
        val activity = openPhoto(Color.GRAY) {
            drawRect(0f, 150f, 320f, 190f, Paint().apply { color = Color.WHITE })
            for (x in 0 until 320 step 8) drawRect(x.toFloat(), 150f, x + 4f, 190f, Paint().apply { color = Color.BLUE })
        }
        editorView(activity).findViewById<View>(R.id.btnMosaic).performClick()
        val canvas = editorView(activity).findViewById<IMGView>(R.id.imgView)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) // the panel takes its room
        idleUntil { canvas.hasMosaic() }
        drag(activity, canvas, 320, 60f to 170f, 260f to 170f) // along the band's middle row
        editorView(activity).findViewById<ViewGroup>(R.id.doodleContainer).getChildAt(0).performClick() // the panel's OK
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) // the photo takes the panel's room

        val saved = save(activity)
        for (band in listOf(160, 170, 180)) { // rows of the band the stroke crosses
            val row = IntArray(saved.width).also { saved.getPixels(it, 0, saved.width, 0, saved.height * band / 240, saved.width, 1) }
            assertTrue("red", row.none { Color.red(it) > 200 && Color.green(it) < 60 })
            assertTrue("cells at $band", row.toList().windowed(12).any { run -> run.all { Color.blue(it) > 200 && Color.red(it) < 60 } })
        }
        // The stroke's round ends reach 20 px beyond where it starts and stops: cells there, not stripes.
        val row = IntArray(saved.width).also { saved.getPixels(it, 0, saved.width, 0, saved.height * 170 / 240, saved.width, 1) }
        for (end in listOf(40, 280)) assertTrue("cells at x $end", row.slice(end - 8..end + 8).windowed(8).any { run ->
            run.all { Color.blue(it) > 200 && Color.red(it) < 60 } || run.all { Color.red(it) > 200 && Color.blue(it) > 200 }
        })
    }

    /** A free line drawn on a portrait photo with the doodle panel open, confirmed with the panel's OK, saves where it was drawn, end to end. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aDoodleLineSavesWhereItWasDrawn() {
        val activity = openPhoto(Color.GRAY, 240, 320)
        val half = doodleLine(activity, 240, 40f to 60f, 200f to 260f)
        assertRedLine(save(activity), 240, half, 40f to 60f, 200f to 260f)
    }

    /**
     * A free line drawn before a 1:1 crop stays on the photo's pixels where it was drawn, and a save in the middle of the
     * crop (after the bar's confirm, before the panel's) holds no crop frame.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aDoodleLineDrawnBeforeACropStaysWhereItWasDrawn() {
        val activity = openPhoto(Color.GRAY)
        val half = doodleLine(activity, 320, 80f to 60f, 240f to 180f)
        val view = editorView(activity)
        view.findViewById<View>(R.id.btnCropImage).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        view.findViewById<View>(R.id.canvasButton).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.findViewById<RecyclerView>(R.id.canvasContainer).findViewHolderForAdapterPosition(1)!!.itemView.performClick() // 1:1
        view.findViewById<View>(R.id.btnConfirm).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        val saved = save(activity) // the square from x 40 to 280 of the photo
        assertTrue("frame", (0 until saved.height).none { y -> saved.getPixel(1, y).let { Color.red(it) > 200 && Color.blue(it) > 200 } })
        assertRedLine(saved, 240, half, 40f to 60f, 200f to 180f)
    }

    /** The editor's bottom bar drives the crop panel: its Reset frees the 1:1 picked there, its confirm saves the frame as dragged and hides the bar. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theBarsResetFreesTheCropAndItsConfirmSavesIt() {
        val activity = openPhoto(Color.RED) { drawRect(40f, 0f, 280f, 240f, Paint().apply { color = Color.BLUE }) }
        val view = editorView(activity)
        view.findViewById<View>(R.id.btnCropImage).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        view.findViewById<View>(R.id.canvasButton).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the crop frame takes its place
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.layoutBtnConfirms).visibility)
        val ratios = view.findViewById<RecyclerView>(R.id.canvasContainer)
        ratios.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        view.findViewById<View>(R.id.btnReset).performClick()
        val frame = view.findViewById<VideoCropView>(R.id.videoCropView)
        val corner = frame.getCropRect().run { floatArrayOf(right * frame.width, bottom * frame.height) }
        for ((action, dx) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to -60f, MotionEvent.ACTION_UP to -60f))
            frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, corner[0] + dx, corner[1], 0))

        view.findViewById<View>(R.id.btnConfirm).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(View.GONE, view.findViewById<View>(R.id.layoutBtnConfirms).visibility)
        view.findViewById<View>(R.id.confirmButton).performClick() // the panel's confirm applies it
        val canvas = runBlocking { ViewModelProvider(activity)[EditorViewModel::class.java].canvasFlow().first() }
        assertEquals(CanvasState(canvas.size, false, 0, 0), canvas)
        val saved = save(activity)
        assertTrue("not square", saved.width < saved.height)
        for (p in listOf(saved.getPixel(2, 2), saved.getPixel(saved.width - 3, saved.height - 3))) assertTrue(Color.blue(p) > 200 && Color.red(p) < 60)
    }

    /** A tap on the adjust dial whose finger moves less than the touch slop is no drag: an adjustment picked after it stays off as the dial turns to it. */
    @Test
    fun aTapThatBarelyMovesOnTheDialLeavesTheNextPickedAdjustmentOff() {
        val activity = openPhoto()
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        val editor = activity.supportFragmentManager.fragments.single { it is EditorFragment }
        val panel = editor.childFragmentManager.findFragmentByTag(AdjustFragment::class.qualifiedName)!!.requireView()
        val dial = panel.findViewById<View>(R.id.calibrationView)
        for ((action, time, x) in listOf(Triple(MotionEvent.ACTION_DOWN, 0L, 100f), Triple(MotionEvent.ACTION_MOVE, 500L, 102f), Triple(MotionEvent.ACTION_UP, 1000L, 102f)))
            dial.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, 10f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        val list = panel.findViewById<RecyclerView>(R.id.adjustList)
        list.scrollToPosition(5)
        idleUntil { list.findViewHolderForAdapterPosition(5) != null }
        list.findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val sharpness = runBlocking { ViewModelProvider(activity)[AdjustViewModel::class.java].adjustListFlow().first() }.adjusts[5]
        assertEquals(AdjustType.ADJUST_ITEM_SHARPNESS, sharpness.adjustType)
        assertFalse(sharpness.isEnable)
    }

    /** Drags a finger over the canvas from one point of the photo (its pixels, as the preview fits it) to another. */
    private fun drag(activity: SimpleEditorActivity, canvas: IMGView, photoWidth: Int, from: Pair<Float, Float>, to: Pair<Float, Float>) {
        val shown = ViewModelProvider(activity)[EditorViewModel::class.java].getPreviewSize()
        val scale = shown.width / photoWidth.toFloat()
        for ((action, p) in listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to))
            canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (canvas.width - shown.width) / 2f + p.first * scale, (canvas.height - shown.height) / 2f + p.second * scale, 0))
    }

    /**
     * Draws a free line with the doodle panel open, from one point of the photo to another, and confirms it with the
     * panel's OK; gives half the line's width on the photo.
     */
    private fun doodleLine(activity: SimpleEditorActivity, photoWidth: Int, from: Pair<Float, Float>, to: Pair<Float, Float>): Float {
        editorView(activity).findViewById<View>(R.id.btnDoodle).performClick()
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) } // the panel takes its room, a frame a step
        val half = 4 * photoWidth.toFloat() / ViewModelProvider(activity)[EditorViewModel::class.java].getPreviewSize().width
        drag(activity, editorView(activity).findViewById(R.id.imgView), photoWidth, from, to)
        (editorView(activity).findViewById<ViewGroup>(R.id.doodleContainer).getChildAt(0) as ViewGroup).getChildAt(1).performClick() // the panel's OK
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) // the photo takes the panel's room
        return half
    }

    /** The red line's ends on the saved photo, in the pixels of a photo [photoWidth] wide, lie within 4 px of [from] and [to] and half its width beyond. */
    private fun assertRedLine(saved: Bitmap, photoWidth: Int, half: Float, from: Pair<Float, Float>, to: Pair<Float, Float>) {
        val k = photoWidth.toFloat() / saved.width
        val red = (0 until saved.width * saved.height).filter { saved.getPixel(it % saved.width, it / saved.width).let { p -> Color.red(p) > 200 && Color.green(p) < 60 } }
        val xs = red.map { it % saved.width * k }
        val ys = red.map { it / saved.width * k }
        assertEquals(from.first - half, xs.min(), 4f)
        assertEquals(to.first + half, xs.max(), 4f)
        assertEquals(from.second - half, ys.min(), 4f)
        assertEquals(to.second + half, ys.max(), 4f)
    }

    /** Saves through the Save button and reads the photo handed back. */
    private fun save(activity: SimpleEditorActivity): Bitmap {
        editorView(activity).findViewById<View>(R.id.btnSave).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val shadow = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        return BitmapFactory.decodeFile(shadow.resultIntent.getStringExtra("editor_result_path")!!)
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
