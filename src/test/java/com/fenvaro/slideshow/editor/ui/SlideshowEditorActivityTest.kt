package com.fenvaro.slideshow.editor.ui

import android.app.Activity
import android.app.Dialog
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.collage3.MediaLauncher
import app.editor.EditorEngine
import editor.clip.ImageClipFragment
import com.fenvaro.slideshow.editor.ui.medias.MediasFragment
import com.fenvaro.slideshow.editor.ui.medias.SlideShowRecyclerView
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import res.R
import slideshow.crop.CropFragment
import slideshow.editor.ui.RemoveMarkerDialog
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
class SlideshowEditorActivityTest {
    /**
     * Started fresh in each setup and stopped in teardown.
     */
    private lateinit var backend: LocalBackend
    /**
     * These are photo1.jpg and photo2.jpg in the app's files dir, the files the Gallery provider
     * points ids 1 and 2 at.
     */
    private val photos = (1..2).map { File(RuntimeEnvironment.getApplication().filesDir, "photo$it.jpg") }
    /**
     * Kept so a test can drive the editor through pause, stop, state saving and destroy.
     */
    private lateinit var editorScreen: ActivityController<SlideshowEditorActivity>

    /** The gallery's media rows as the launcher queries them: the file path and its type. */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE)).apply {
                addRow(arrayOf(File(context!!.filesDir, "photo${uri.lastPathSegment}.jpg").path, "image/jpeg"))
            }
        override fun getType(uri: Uri) = "image/jpeg"
        // The provider is read-only: inserts return null, and deletes and updates change 0 rows.
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    @Before
    fun start() {
        backend = LocalBackend.start()
        // Writes each photo as a real 64 x 48 JPEG at quality 90, so the editor gets files it can
        // decode.
        photos.forEach { f -> f.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) } }
        // Registers the provider under the gallery.test authority that the test URIs use.
        Robolectric.setupContentProvider(Gallery::class.java, "gallery.test")
    }

    @After
    fun stop() {
        // EditorEngine is released through a static call, so its state is not tied to one
        // activity. Releasing it here keeps the tests apart.
        EditorEngine.release()
        backend.stop()
        // The editor's view models came from a factory that now holds this test's application.
        testing.Singletons.resetViewModelFactory()
    }

    /**
     * Depth-first search from root that returns the first view of the given type that passes
     * check, or null if none does. Dialog buttons and radio buttons are found by their text this
     * way.
     */
    private fun <T : View> find(root: View, type: Class<T>, check: (T) -> Boolean = { true }): T? {
        if (type.isInstance(root) && check(type.cast(root)!!)) return type.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), type, check)?.let { return it }
        return null
    }

    /** The launcher hands two gallery photos to the editor, whose timeline then shows both. */
    private fun openTwoPhotos(): Pair<SlideshowEditorActivity, RecyclerView> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Two URIs sit inside the launcher's accepted range of 2 to 50.
        MediaLauncher().openSlideshowEditor(host, arrayListOf(Uri.parse("content://gallery.test/1"), Uri.parse("content://gallery.test/2")))
        // The editor may be started after this call returns, so the test polls until the host has
        // a started intent.
        idleUntil { shadowOf(host).peekNextStartedActivity() != null }
        val intent = shadowOf(host).nextStartedActivity

        // The editor's layout listener asks for a layout on every pass: frames run on the clock only.
        ShadowChoreographer.setPaused(true)
        // The intent the launcher built is replayed into a new controller. The controller is kept
        // for later lifecycle steps.
        editorScreen = Robolectric.buildActivity(SlideshowEditorActivity::class.java, intent).setup()
        val activity = editorScreen.get()
        var timeline: RecyclerView? = null
        // Waits until the MediasFragment inside the editor fragment has its recycler and the
        // adapter holds both photos.
        idleUntil {
            timeline = editor(activity).childFragmentManager.fragments.firstOrNull { it is MediasFragment }
                ?.view?.findViewById(R.id.mediaRecycler)
            (timeline?.adapter?.itemCount ?: 0) == 2
        }
        return activity to timeline!!
    }

    /**
     * Returns the activity's editor fragment; first throws if none is attached yet.
     */
    private fun editor(activity: SlideshowEditorActivity) =
        activity.supportFragmentManager.fragments.first { it is SlideshowEditorFragment } as SlideshowEditorFragment

    @Test
    fun twoPickedPhotosOpenOnTheTimelineAndExportWritesTheSlideshow() {
        val (activity, _) = openTwoPhotos()
        // The view model holds the photos in the order they were picked, compared here by file
        // path.
        assertEquals(listOf(photos[0].path, photos[1].path), editor(activity).playerViewModel.selectedMedia.map { it.path })

        activity.findViewById<View>(R.id.btnExport).performClick()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        // Confirms the save dialog through the button whose text is the platform's OK string.
        find(dialog.window!!.decorView, Button::class.java) { it.text == activity.getString(android.R.string.ok) }!!.performClick()
        val movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
        // Polls the public Movies folder until an .mp4 appears. Its name must contain _VID_ and
        // the file must not be empty.
        idleUntil { movies.walk().any { it.isFile && it.name.endsWith(".mp4") } }
        val out = movies.walk().first { it.isFile && it.name.endsWith(".mp4") }
        assertTrue(out.name.contains("_VID_"))
        assertTrue(out.length() > 0)
    }

    @Test
    fun theWatermarkDialogComesBackWhenTheEditorIsRestored() {
        val (activity, _) = openTwoPhotos()
        activity.findViewById<View>(R.id.btnRemoveMarker).performClick()
        // The dialog is a child fragment of the editor fragment, tagged with its class's simple
        // name.
        idleUntil { editor(activity).childFragmentManager.findFragmentByTag(RemoveMarkerDialog::class.java.simpleName) != null }

        // The system kept the editor's state and now brings it back, the open dialog included.
        val saved = Bundle()
        // Runs the controller through the teardown path, with the state captured into saved before
        // destroy.
        editorScreen.pause().stop().saveInstanceState(saved).destroy()
        // A new activity with the same intent, set up from saved, plays the part of the system's
        // restore.
        val restored = Robolectric.buildActivity(SlideshowEditorActivity::class.java, activity.intent).setup(saved).get()
        var dialog: RemoveMarkerDialog? = null
        // The restored fragment must be found by its tag and must also have its dialog showing.
        idleUntil {
            dialog = editor(restored).childFragmentManager.findFragmentByTag(RemoveMarkerDialog::class.java.simpleName) as RemoveMarkerDialog?
            dialog?.dialog?.isShowing == true
        }
        // Cancel dismisses it, and the fragment then leaves the manager.
        dialog!!.requireView().findViewById<View>(R.id.cancelButton).performClick()
        idleUntil { editor(restored).childFragmentManager.findFragmentByTag(RemoveMarkerDialog::class.java.simpleName) == null }
    }

    @Test
    fun theSaveDialogExportsAGif() {
        val (activity, _) = openTwoPhotos()
        activity.findViewById<View>(R.id.btnExport).performClick()
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        // With GIF picked before OK, the output lands in the public Pictures folder instead of
        // Movies.
        find(dialog, android.widget.RadioButton::class.java) { it.text == "GIF" }!!.performClick()
        find(dialog, Button::class.java) { it.text == activity.getString(android.R.string.ok) }!!.performClick()
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        idleUntil { pictures.walk().any { it.isFile && it.name.endsWith(".gif") } }
    }

    @Test
    fun theTimelineDrawsOneTransitionRowWhenItsListIsSetAgain() {
        val (activity, timeline) = openTwoPhotos()
        // Setting the same list again must not add another item decoration, so the count before
        // and after must match.
        val decorations = timeline.itemDecorationCount
        (timeline as SlideShowRecyclerView).setData(editor(activity).playerViewModel.selectedMedia.toMutableList())
        assertEquals(decorations, timeline.itemDecorationCount)
    }

    @Test
    fun thePhotoDurationPanelSetsTheChosenLength() {
        val (activity, timeline) = openTwoPhotos()
        // A first tap selects the photo, a second opens its menu.
        timeline.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The view holder is looked up afresh for the second click rather than reused.
        idleUntil { timeline.findViewHolderForAdapterPosition(0) != null }
        timeline.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The photo's menu is the latest popup window the application has shown.
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        menu.contentView.findViewById<View>(R.id.btnMenuDuration).performClick()

        val panel = editor(activity).childFragmentManager
        idleUntil { panel.findFragmentByTag(ImageClipFragment::class.simpleName)?.view != null }
        val view = panel.findFragmentByTag(ImageClipFragment::class.simpleName)!!.requireView()
        // Progress 100 followed by confirm gives the first photo a length of 10_000_000. The
        // second photo keeps 5_000_000.
        view.findViewById<android.widget.SeekBar>(R.id.durationSeekBar).progress = 100
        view.findViewById<View>(R.id.btnConfirm).performClick()
        val first = editor(activity).playerViewModel.selectedMedia[0]
        // The new length arrives later, so the test polls for it.
        idleUntil { first.duration == 10_000_000L }
        assertEquals(5_000_000L, editor(activity).playerViewModel.selectedMedia[1].duration)
    }

    @Test
    fun cancellingThePhotoDurationPanelKeepsTheLength() {
        val (activity, timeline) = openTwoPhotos()
        timeline.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idleUntil { timeline.findViewHolderForAdapterPosition(0) != null }
        timeline.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.btnMenuDuration).performClick()

        val panel = editor(activity).childFragmentManager
        idleUntil { panel.findFragmentByTag(ImageClipFragment::class.simpleName)?.view != null }
        val view = panel.findFragmentByTag(ImageClipFragment::class.simpleName)!!.requireView()
        view.findViewById<android.widget.SeekBar>(R.id.durationSeekBar).progress = 100
        // Cancel comes after the seek bar was moved. Half a second of main-looper time lets any
        // pending change land before the check that the length is still 5_000_000.
        view.findViewById<View>(R.id.btnCancel).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(5_000_000L, editor(activity).playerViewModel.selectedMedia[0].duration)
    }

    @Test
    fun aCropConfirmedAgainKeepsTheRatioPickedBefore() {
        val (activity, timeline) = openTwoPhotos()
        val panel = editor(activity).childFragmentManager
        val menu = { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow }
        fun confirmCrop(ratio: Int?) {
            // A tap selects the photo and a second opens its menu; a selected photo opens it at once.
            timeline.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            idleUntil { timeline.findViewHolderForAdapterPosition(0) != null }
            // The second click is made only when the menu is not already showing.
            if (menu()?.isShowing != true) timeline.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            menu().contentView.findViewById<View>(R.id.btnMenuCrop).performClick()
            idleUntil { panel.findFragmentByTag(CropFragment::class.simpleName)?.view != null }
            val view = panel.findFragmentByTag(CropFragment::class.simpleName)!!.requireView()
            val ratios = view.findViewById<RecyclerView>(R.id.canvasRatioList)
            // Waits until the ratio list has bound at least its first two rows.
            idleUntil { ratios.findViewHolderForAdapterPosition(1) != null }
            // With null, no ratio is tapped and the crop is confirmed as it stands.
            ratio?.let { ratios.findViewHolderForAdapterPosition(it)!!.itemView.performClick() }
            // applyAll confirms the crop, and the panel's fragment then goes away.
            view.findViewById<View>(R.id.applyAll).performClick()
            idleUntil { panel.findFragmentByTag(CropFragment::class.simpleName) == null }
        }
        // The same crop model object is read after both confirms.
        val crop = editor(activity).playerViewModel.selectedMedia[0].cropModel

        confirmCrop(1) // 1:1
        assertTrue(crop.fixRatio)
        // The second confirm picks no ratio, and the fixed 1:1 ratio from the first must survive
        // it.
        confirmCrop(null)
        assertTrue(crop.fixRatio)
        assertEquals(1, crop.ratioW)
        assertEquals(1, crop.ratioH)
    }

    @Test
    fun theLauncherWantsTwoToFiftyItems() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val launcher = MediaLauncher()
        launcher.openSlideshowEditor(host, arrayListOf(Uri.parse("content://gallery.test/1")))
        // One URI is below the minimum of 2, so the launcher shows a toast.
        assertEquals("Pick at least 2 items", ShadowToast.getTextOfLatestToast())
        // 51 URIs is one over the maximum of 50.
        launcher.openSlideshowEditor(host, ArrayList((1..51).map { Uri.parse("content://gallery.test/1") }))
        assertEquals("Pick at most 50 items", ShadowToast.getTextOfLatestToast())
        // After half a second of looper time, neither call has started an activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(null, shadowOf(host).nextStartedActivity)
    }
}
