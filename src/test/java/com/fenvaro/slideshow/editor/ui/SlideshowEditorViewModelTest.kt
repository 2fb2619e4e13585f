/*
 * Robolectric tests drive SlideshowEditorViewModel and the EditorEngine it feeds. Small one-colour
 * PNGs are written to the cache directory, handed in as the selection and, in most tests, prepared
 * into a timeline. The tests then check the engine's transitions, the media's times, the screen's
 * flows or the exported file. Work posted to the main looper runs only when ShadowLooper is idled,
 * so each call whose effect is asserted is followed by an idle, and the statically reached engine
 * is released after each test.
 */
package com.fenvaro.slideshow.editor.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.util.Size
import org.robolectric.RuntimeEnvironment
import app.editor.EditorEngine
import app.music3.MusicRepository
import com.fenvaro.slideshow.editor.data.SimpleMedia
import com.fenvaro.slideshow.editor.data.Transitions
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import local.backend.LocalBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaScannerConnection

/** The slideshow's timeline from picked pictures, and its export to a file under Pictures. */
@RunWith(RobolectricTestRunner::class)
class SlideshowEditorViewModelTest {

    @After
    fun release() {
        EditorEngine.release()
    }

    /**
     * Writes a 64x48 PNG of one colour into the app's cache directory and returns its path as
     * image/png media; the two colours keep the pictures apart.
     */
    private fun picture(name: String, color: Int): SimpleMedia {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
        val bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(color)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return SimpleMedia(file.path, "image/png")
    }

    /** A view model with two pictures selected, as the editor screen hands them in. */
    private fun editorOf(media: List<SimpleMedia>) = SlideshowEditorViewModel(RuntimeEnvironment.getApplication()).apply {
        releaseResources()
        replaceSelection(media)
    }

    /** The same view model once its selection is prepared into a timeline. */
    private fun preparedEditorOf(media: List<SimpleMedia>) = editorOf(media).also {
        // The completion callback is ignored here; idling runs the posted preparation, so the
        // returned view model already has its start times and transitions set.
        it.prepareSelection(media) {}
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun picturesBecomeATimelineThatExportsToAFile() {
        val media = listOf(picture("a.png", Color.RED), picture("b.png", Color.BLUE))
        val viewModel = editorOf(media)
        val events = ArrayList<TrackEvent>()
        // Collectors on Dispatchers.Main start only when the looper is idled, and the idle before
        // prepareSelection lets all three subscribe before preparation begins.
        CoroutineScope(Dispatchers.Main).launch { viewModel.mediaFlow.collect { events.add(it) } }
        // What the editor screen watches: the loading overlay and the timeline's list.
        val loading = ArrayList<Boolean>()
        val timelines = ArrayList<List<SimpleMedia>>()
        CoroutineScope(Dispatchers.Main).launch { viewModel.loadingFlow.collect { loading.add(it) } }
        CoroutineScope(Dispatchers.Main).launch { viewModel.mediaListFlow.collect { timelines.add(it) } }
        ShadowLooper.idleMainLooper()
        var prepared = false
        viewModel.prepareSelection(media) { prepared = true }
        ShadowLooper.idleMainLooper()

        assertTrue(prepared)
        // One show and then one hide of the loading overlay, and one timeline emission holding the
        // list that was passed in.
        assertEquals(listOf(true, false), loading)
        assertEquals(listOf(media), timelines)
        // Pictures play 5 s each, one after the other, joined by a transition that is not "None".
        assertEquals(listOf(0L, 5_000_000L), media.map { it.engineStartTime })
        assertTrue(media[0].transitionEffect in Transitions.TRANSITION_MAP.keys && media[0].transitionEffect != "None")

        viewModel.exportComposite(Size(720, 720), 30, "jpeg")
        ShadowLooper.idleMainLooper()

        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CoEditor")
        val written = folder.listFiles().orEmpty().single()
        assertTrue(written.name.matches(Regex("CoEditor_VID_\\d{8}_\\d{6}\\.jpeg")) && written.length() > 0)
        assertEquals(listOf(TrackEvent.Start, TrackEvent.Progress(0.25f)), events.take(2))
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(written.path))
    }

    @Test
    fun thePreviewPicksAMusicTrackAndDownloadsIt() {
        val backend = LocalBackend.start()
        try {
            val viewModel = editorOf(listOf(picture("a.png", Color.RED), picture("b.png", Color.BLUE)))
            val events = ArrayList<SeekEvent>()
            CoroutineScope(Dispatchers.Main).launch { viewModel.seekFlow.collect { events.add(it) } }
            viewModel.startTransitionPreview()
            // Picking a track involves a download, so the loop idles and sleeps in 20 ms steps
            // until MusicSelected arrives or 10 s pass.
            val deadline = System.currentTimeMillis() + 10_000
            while (events.none { it is SeekEvent.MusicSelected } && System.currentTimeMillis() < deadline) {
                ShadowLooper.idleMainLooper()
                Thread.sleep(20)
            }

            // Nothing is on disk yet, so the first track of the list is downloaded and checked by its MD5.
            val selected = (events.last() as SeekEvent.MusicSelected).musicModel!!
            assertEquals("/video_editor/simple_editor/music/morning.wav", selected.fileUrl)
            assertTrue(MusicRepository(RuntimeEnvironment.getApplication()).isDownloaded(selected))
            // The backend logs requests as method and path; the config is fetched under
            // /media.example, while the track's fileUrl has no such prefix.
            assertTrue(backend.requests.contains("GET /media.example/video_editor/simple_editor/music_config_m4a.json"))
        } finally {
            backend.stop()
        }
    }

    @Test
    fun transitionsFollowTheClipsAroundThem() {
        val media = listOf(picture("a.png", Color.RED), picture("b.png", Color.BLUE))
        val viewModel = preparedEditorOf(media)
        // The prepared two-picture timeline has one engine transition; selecting the first picture
        // directs the setTransition and getTransitionRange calls below.
        val transition = EditorEngine.getVideoState().getTransitions().single()
        viewModel.selectMedia(media[0])

        // "None" stops the engine transition, but the media keeps 1 s for when an effect is chosen again.
        viewModel.setTransition("None")
        ShadowLooper.idleMainLooper()
        assertEquals(0L, transition.getTransitionDuration())
        assertEquals(1_000_000L, media[0].transitionDuration)
        viewModel.setTransition("FADE")
        // FADE brings back the 1_000_000 µs kept on the media without an idle, so this change
        // reaches the engine at once.
        assertEquals(1_000_000L, transition.getTransitionDuration())

        // A transition lasts at most half of the shorter clip; a clip under 1 s narrows the range to that cap.
        viewModel.setMediaDuration(media[0], 800_000L)
        ShadowLooper.idleMainLooper()
        assertEquals(400_000L, transition.getTransitionDuration())
        assertEquals(android.util.Range(400_000L, 400_000L), viewModel.getTransitionRange())
    }

    @Test
    fun aTrimLeavesANoneTransitionOff() {
        val media = listOf(picture("a.png", Color.RED), picture("b.png", Color.BLUE))
        val viewModel = preparedEditorOf(media)
        val transition = EditorEngine.getVideoState().getTransitions().single()
        viewModel.selectMedia(media[0])
        // None is set without an idle before the trim to 0..4_000_000 µs is processed; the
        // transition must then stay at 0 rather than take the 1_000_000 kept on the media.
        viewModel.setTransition("None")
        viewModel.setClipRange(media[0], 0L, 4_000_000L)
        ShadowLooper.idleMainLooper()
        assertEquals(0L, transition.getTransitionDuration())
    }

    @Test
    fun aCancelledTrimAfterANewDurationKeepsThatDuration() {
        val media = listOf(picture("a.png", Color.RED), picture("b.png", Color.BLUE))
        val viewModel = preparedEditorOf(media)
        // The second picture is set to 3_000_000 µs before the trim is cancelled; restoring its
        // clip range must keep that value, not the 5 s it had when prepared.
        viewModel.setMediaDuration(media[1], 3_000_000L)
        ShadowLooper.idleMainLooper()
        viewModel.restoreClipRange(media[1])
        ShadowLooper.idleMainLooper()
        assertEquals(3_000_000L, media[1].duration)
    }
}
