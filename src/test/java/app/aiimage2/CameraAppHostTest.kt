package app.aiimage2

import android.app.Activity
import android.net.Uri
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CameraAppHostTest {

    /** saveImage opens the editor on the picture the URI points at, not on a file named after the picture's name. */
    @Test
    fun saveImageOpensTheEditorOnThePictureOfTheUri() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val photo = File(activity.filesDir, "photo.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        CameraAppHost(activity.application).saveImage(activity, Uri.fromFile(photo), "Holiday")
        val editor = shadowOf(activity).nextStartedActivity
        assertEquals(photo.path, editor.getStringExtra("key_media_path"))
    }
}
