package com.fenvaro.editor.simple.ui

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import app.editor.launcher.SimpleEditorLauncher
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import res.R

@RunWith(RobolectricTestRunner::class)
class SimpleEditorActivityTest {
    @Test
    fun aPhotoFromTheLauncherOpensInTheEditor() {
        val app = RuntimeEnvironment.getApplication()
        val photo = File(app.filesDir, "photo.png")
        photo.outputStream().use { Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SimpleEditorLauncher.launch(host, photo.path, 1)
        val intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(SimpleEditorActivity::class.java, intent).create().start().resume().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        val editor = activity.supportFragmentManager.fragments.single { it is EditorFragment }
        assertEquals(photo.path, editor.requireArguments().getString("key_media_path"))
        assertNotNull(editor.requireView().findViewById(R.id.btnSave))
    }
}
