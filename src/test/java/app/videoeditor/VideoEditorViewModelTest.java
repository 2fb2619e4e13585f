/*
 * Builds the shared EditorEngine on a 10-second clip and checks the playback view model over it by
 * advancing Robolectric's main looper clock. start() registers the clip's metadata, initialises
 * the engine, loads and adds the video, and only then gets the view model from a fresh activity,
 * so the engine already holds the clip when the view model reads it. release() after each test
 * frees the engine, so the next test starts from a new one.
 */
package app.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import app.editor.EditorEngine;

import com.fenvaro.media.matrix.editor_v2.component.AVVideo;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** The playback view model drives the shared EditorEngine: play/pause/stop and the trim-range loop. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditorViewModelTest {

    private VideoEditorViewModel start() {
        String path = "/sdcard/Movies/trip.mp4";
        // 10000 ms here; the view model works in microseconds, so getDuration returns 10_000_000.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EditorEngine.INSTANCE.initEngine();
        AVVideo video = EditorEngine.INSTANCE.loadVideo(path);
        EditorEngine.INSTANCE.addComponent(video, null, -1);
        return new ViewModelProvider(activity).get(VideoEditorViewModel.class);
    }

    @After
    public void release() {
        EditorEngine.INSTANCE.release();
    }

    @Test
    public void playPauseAndStopReachTheEngine() {
        VideoEditorViewModel viewModel = start();
        assertEquals(10_000_000L, viewModel.getDuration());

        viewModel.play();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(viewModel.isPlaying());
        // After 1 s of looper time at least 900_000 µs must have played, allowing 100 ms of slack.
        assertTrue(viewModel.getCurrentPosition() >= 900_000L);

        viewModel.pause();
        assertFalse(viewModel.isPlaying());
        long paused = viewModel.getCurrentPosition();
        // Half a second of looper time while paused must leave the position exactly where it was.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(paused, viewModel.getCurrentPosition());

        viewModel.stop();
        assertEquals(0L, viewModel.getCurrentPosition());
    }

    @Test
    public void trimRangeLoopsBackToItsStart() {
        VideoEditorViewModel viewModel = start();
        // A 1 s window from 2 s to 3 s.
        viewModel.setTrimRange(2_000_000L, 3_000_000L, true);
        viewModel.seekTo(2_000_000L);
        viewModel.playTrimRange();

        // Without the loop, 2.5 s of playback from 2 s would reach 4.5 s; the position must
        // instead stay within [2 s, 3 s).
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        long position = viewModel.getCurrentPosition();
        assertTrue("position " + position, position >= 2_000_000L && position < 3_000_000L);
        assertTrue(viewModel.isPlaying());

        viewModel.resetTrim();
        // Once the trim is cleared, two more seconds from inside the window must carry playback to
        // 3 s or beyond.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertTrue(viewModel.getCurrentPosition() >= 3_000_000L);
    }
}
