package com.fenvaro.slideshow.editor.ui

import android.app.Activity
import android.app.Dialog
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.collage3.MediaLauncher
import app.editor.EditorEngine
import com.fenvaro.slideshow.editor.ui.medias.MediasFragment
import java.io.File
import java.time.Duration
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
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import res.R

@RunWith(RobolectricTestRunner::class)
class SlideshowEditorActivityTest {
    private lateinit var backend: LocalBackend
    private val photos = (1..2).map { File(RuntimeEnvironment.getApplication().filesDir, "photo$it.jpg") }

    /** The gallery's media rows as the launcher queries them: the file path and its type. */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE)).apply {
                addRow(arrayOf(File(context!!.filesDir, "photo${uri.lastPathSegment}.jpg").path, "image/jpeg"))
            }
        override fun getType(uri: Uri) = "image/jpeg"
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    @Before
    fun start() {
        backend = LocalBackend.start()
        photos.forEach { f -> f.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) } }
        Robolectric.setupContentProvider(Gallery::class.java, "gallery.test")
    }

    @After
    fun stop() {
        EditorEngine.release()
        backend.stop()
    }

    private fun idleUntil(check: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (check()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    private fun <T : View> find(root: View, type: Class<T>, check: (T) -> Boolean = { true }): T? {
        if (type.isInstance(root) && check(type.cast(root)!!)) return type.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), type, check)?.let { return it }
        return null
    }

    @Test
    fun twoPickedPhotosOpenOnTheTimelineAndExportWritesTheSlideshow() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        MediaLauncher().openSlideshowEditor(host, arrayListOf(Uri.parse("content://gallery.test/1"), Uri.parse("content://gallery.test/2")))
        idleUntil { shadowOf(host).peekNextStartedActivity() != null }
        val intent = shadowOf(host).nextStartedActivity

        ShadowChoreographer.setPaused(true)
        val activity = Robolectric.buildActivity(SlideshowEditorActivity::class.java, intent).setup().get()
        var timeline: RecyclerView? = null
        idleUntil {
            val medias = activity.supportFragmentManager.fragments.firstOrNull()?.childFragmentManager?.fragments
                ?.firstOrNull { it is MediasFragment }
            timeline = medias?.view?.findViewById(R.id.mediaRecycler)
            (timeline?.adapter?.itemCount ?: 0) == 2
        }
        assertEquals(listOf(photos[0].path, photos[1].path),
            activity.supportFragmentManager.fragments.first().requireArguments()
                .getParcelableArrayList<com.fenvaro.slideshow.editor.data.SimpleMedia>("media_list")!!.map { it.path })

        activity.findViewById<View>(R.id.btnExport).performClick()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        find(dialog.window!!.decorView, Button::class.java) { it.text == activity.getString(android.R.string.ok) }!!.performClick()
        val movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
        idleUntil { movies.walk().any { it.isFile && it.name.endsWith(".mp4") } }
        val out = movies.walk().first { it.isFile && it.name.endsWith(".mp4") }
        assertTrue(out.name.contains("_VID_"))
        assertTrue(out.length() > 0)
    }
}
