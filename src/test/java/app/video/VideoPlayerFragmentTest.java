/*
 * Runs the video player fragment in a bare activity on a file that exists only as Robolectric
 * metadata for a 20-second clip. The first test checks the end time, then a forward and a backward
 * tap through the start time label and the seek bar. The second lets the controls hide after idle
 * time and checks that a tap on the video brings them back fully opaque.
 */
package app.video;

import static org.junit.Assert.assertEquals;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvaro.assemble.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerFragmentTest {

    @Test
    public void showsDurationAndForwardSkipsFiveSecondsAhead() {
        String path = new File("/sdcard/Movies/clip.mp4").getPath();
        // Robolectric's retriever answers for this path with what is registered here; the 20000 ms
        // duration drives every time checked below.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "20000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The fragment is given both the Uri and the raw path of the same file.
        VideoPlayerFragment fragment = VideoPlayerFragment.Companion.newInstance(Uri.fromFile(new File(path)), path);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();

        TextView timeEnd = fragment.requireView().findViewById(R.id.timeEnd);
        assertEquals("00:20", timeEnd.getText().toString());

        // Forward from 0 lands at 5 s; 5 of 20 seconds is a quarter, which the seek bar shows as
        // 25.
        fragment.requireView().findViewById(R.id.forward).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("00:05", ((TextView) fragment.requireView().findViewById(R.id.timeStart)).getText().toString());
        assertEquals(25, ((SeekBar) fragment.requireView().findViewById(R.id.sb)).getProgress());

        // Backward from 00:05 goes 5 s back, to 00:00.
        fragment.requireView().findViewById(R.id.backward).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("00:00", ((TextView) fragment.requireView().findViewById(R.id.timeStart)).getText().toString());
    }

    @Test
    public void tappingTheVideoShowsHiddenControlsAgain() {
        String path = new File("/sdcard/Movies/tap.mp4").getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "20000");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        VideoPlayerFragment fragment = VideoPlayerFragment.Companion.newInstance(Uri.fromFile(new File(path)), path);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // After four seconds of idle time the controls must already be GONE, so the tap below
        // starts from hidden controls.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        View controls = fragment.requireView().findViewById(R.id.controls);
        assertEquals(View.GONE, controls.getVisibility());

        fragment.requireView().findViewById(R.id.ff).performClick();
        // A further second of looper time lets the show finish, so alpha is read at its end value
        // of 1.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(View.VISIBLE, controls.getVisibility());
        assertEquals(1f, controls.getAlpha(), 0.001f);
    }
}
