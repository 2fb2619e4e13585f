package com.fenvaro.editor.simple.ui

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import android.view.View
import app.editor.launcher.SimpleEditorLauncher
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import res.R

@RunWith(RobolectricTestRunner::class)
class SimpleEditorActivityTest {
    private val photo = File(RuntimeEnvironment.getApplication().filesDir, "photo.png")

    // The photo canvas's global-layout listener asks for a new layout on every pass, so frames
    // are drawn only as the clock moves on (a paused choreographer), else visible() never returns.
    private fun openPhoto(): SimpleEditorActivity {
        photo.outputStream().use { Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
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

    @Test
    fun saveWritesThePhotoAndHandsItsPathBack() {
        val activity = openPhoto()
        editorView(activity).findViewById<View>(R.id.btnSave).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        val shadow = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        val saved = File(shadow.resultIntent.getStringExtra("editor_result_path")!!)
        assertTrue(saved.exists())
        assertEquals(320, BitmapFactory.decodeFile(saved.path).width)
    }
}
