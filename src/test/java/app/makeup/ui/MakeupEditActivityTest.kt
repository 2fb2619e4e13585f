/*
 * Drives MakeupEditActivity under Robolectric on a small generated MP4. Each launch writes the
 * clip to the cache directory and passes its file Uri and an optional UserIntent as extras. It
 * then pumps the main looper in real time so the player, tab and background work can progress.
 * Results are read back from views, from the editor fragment's FaceBeautyStore and from the
 * application component's beauty-params applier, where the editor's choices land. The ViewModel
 * factory singleton is reset before each test so no store carries over between them.
 */
package app.makeup.ui

import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.muxer.BufferInfo
import androidx.media3.muxer.Mp4Muxer
import androidx.media3.ui.PlayerView
import com.faceunity.camera8.AppComponentImpl
import com.fenvaro.camera.makeup.commonui.data.FilterIntent
import com.fenvaro.camera.makeup.commonui.data.UserIntent
import com.google.android.material.slider.Slider
import com.google.android.material.tabs.TabLayout
import dagger.hilt.internal.GeneratedComponentManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import res.R
import testing.Singletons
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MakeupEditActivityTest {
    private val application = RuntimeEnvironment.getApplication()

    @Before
    fun freshViewModelFactory() = Singletons.resetViewModelFactory()

    /** A two-second H.264 MP4 (16x16, 10 frames a second) written with media3's muxer. */
    private fun video(): File {
        // Each call overwrites the same clip.mp4 in the cache directory, and the first test checks
        // that name through the Uri's last path segment.
        val file = File(application.cacheDir, "clip.mp4")
        val sps = byteArrayOf(0, 0, 0, 1, 0x67, 0x42, 0x00, 0x0a, 0xf8.toByte(), 0x41, 0xa2.toByte())
        val pps = byteArrayOf(0, 0, 0, 1, 0x68, 0xce.toByte(), 0x38, 0x80.toByte())
        FileOutputStream(file).use { out ->
            val muxer = Mp4Muxer.Builder(out).build()
            val track = muxer.addTrack(
                Format.Builder().setSampleMimeType(MimeTypes.VIDEO_H264).setWidth(16).setHeight(16)
                    .setInitializationData(listOf(sps, pps)).build()
            )
            // Sample i is stamped at i * 100,000 microseconds, so the 20 samples run from 0 to 1.9
            // seconds at ten per second.
            for (i in 0 until 20) {
                val frame = byteArrayOf(0, 0, 0, 1, 0x65, 0x88.toByte(), 0x84.toByte(), i.toByte())
                muxer.writeSampleData(track, ByteBuffer.wrap(frame), BufferInfo(i * 100_000L, frame.size, C.BUFFER_FLAG_KEY_FRAME))
            }
            // The muxer is closed inside use, before the output stream itself closes, so it can
            // still write its final data to the stream.
            muxer.close()
        }
        return file
    }

    /**
     * Pumps the main looper for roughly ms of wall-clock time. Each pass advances the looper's
     * clock by 40 ms and then sleeps 20 ms, so work on other threads can post back. For ms = 300
     * that is at most about 15 passes.
     */
    private fun idle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40))
            Thread.sleep(20)
        }
    }

    /**
     * With no userIntent the extra is still put, holding null. The 300 ms idle after setup gives
     * the activity time to start on the clip.
     */
    private fun launch(userIntent: UserIntent? = null): MakeupEditActivity {
        val intent = android.content.Intent(application, MakeupEditActivity::class.java)
            .putExtra("edit_media_uri", Uri.fromFile(video()))
            .putExtra("edit_user_intent", userIntent)
        val activity = Robolectric.buildActivity(MakeupEditActivity::class.java, intent).setup().get()
        idle(300)
        return activity
    }

    /**
     * Reaches the beauty-params applier through the application's generated Hilt component rather
     * than through the activity.
     */
    private fun applier() =
        ((application as GeneratedComponentManager<*>).generatedComponent() as AppComponentImpl).getBeautyParamsApplier()

    /**
     * Opened by intent on a video, the player takes it (its length shown); on the Shape tab the strength slider
     * puts the picked shape on the render kit and enables export; the export runs the makeup effect through
     * media3's Transformer, which here ends in its error path (no decoder is listed under Robolectric): the
     * error toast, the progress dialog gone, nothing handed to the host.
     */
    @Test
    fun opensTheVideoPutsTheSliderOnTheRenderKitAndExports() {
        val activity = launch()
        // The player is taken straight after launch, then given another second of idling before
        // its media item and the duration text are checked.
        val player = activity.findViewById<PlayerView>(R.id.player_view).player!!
        idle(1000)
        assertEquals("clip.mp4", player.currentMediaItem!!.localConfiguration!!.uri.lastPathSegment)
        assertEquals("00:02", activity.findViewById<TextView>(R.id.duration_text).text.toString())
        val export = activity.findViewById<View>(R.id.export_button)
        assertFalse(export.isEnabled)

        // Tab index 3 is the Shape tab, while the filter test below expects index 2 for Filter.
        activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(3)!!.select()
        idle(100)
        // The item row is the first child of the first child of the tab container, and items
        // inside it are found by view tag.
        val row = (activity.findViewById<ViewGroup>(R.id.tab_fragment_container).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
        row.findViewWithTag<View>("cheek_v").performClick()
        idle(100)
        val slider = activity.findViewById<Slider>(R.id.intensity_slider)
        val now = SystemClock.uptimeMillis()
        // DOWN and UP at 75% of the slider's width set its value by touch. The applier is then
        // expected to hold value / 100; if the slider ran 0 to 100, that would be 75 and 0.75.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, slider.width * 0.75f, slider.height / 2f, 0))
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, slider.width * 0.75f, slider.height / 2f, 0))
        idle(100)
        assertEquals(slider.value / 100.0, applier().getBeautyParams().getCheekVIntensity(), 1e-6)
        assertTrue(export.isEnabled)

        export.performClick()
        // Polls for up to ten seconds of wall time until any toast appears, since the
        // Transformer's error arrives asynchronously rather than within a fixed idle.
        val end = System.currentTimeMillis() + 10_000
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) idle(40)
        assertEquals("\u5bfc\u51fa\u767c\u751f\u932f\u8aa4\uff01", ShadowToast.getTextOfLatestToast())
        val editor = activity.supportFragmentManager.fragments.first { it is MakeupEditFragment }
        // The progress dialog lives in MakeupEditFragment's child fragment manager, so that is
        // where its absence is checked.
        assertTrue(editor.childFragmentManager.fragments.none { it is ProgressDialogFragment })
        // An empty list of MediaStore insert statements shows the failed export stored nothing.
        assertTrue(shadowOf(application.contentResolver).insertStatements.isEmpty())
    }

    /** A filter intent with a position opens the Filter tab with that filter on the render kit. */
    @Test
    fun filterIntentPutsItsFilterOn() {
        // FilterIntent(1) carries position 1, which the checks below expect as tab index 2 and
        // filterItems[1].
        val activity = launch(FilterIntent(1))
        idle(200)
        assertEquals(2, activity.findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition)
        val editor = activity.supportFragmentManager.fragments.first { it is MakeupEditFragment }
        // ViewModelProvider keyed on the editor fragment returns the store kept for that fragment,
        // and its filter list supplies the expected key.
        val store = androidx.lifecycle.ViewModelProvider(editor)[app.beauty3.FaceBeautyStore::class.java]
        assertEquals(store.filterItems.value[1].key(), applier().getMakeupParams().getName())
    }
}
