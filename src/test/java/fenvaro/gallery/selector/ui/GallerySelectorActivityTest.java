/*
 * Tests of the gallery picker screen, run against a fake media store. FakeMediaProvider is
 * registered under the "media" authority before each test; it answers only five-column queries and
 * keeps the rows whose media type is among the selection arguments. open() starts the picker from
 * the contract's intent, grid() waits for the off-thread load and lays the list out so its cells
 * exist, and tap() clicks one cell and then drains the main looper. Picks come back through the
 * same contract's parseResult, so each test checks the intent in both directions.
 */
package fenvaro.gallery.selector.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.material.tabs.TabLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.fenvaro.lib.cgallery.activitys.CGalleryPickerActivityTest;
import com.fenvaro.music.selector.ui.MusicSelectActivity;
import fenvaro.gallery.selector.SelectorOption;
import fenvaro.gallery.selector.data.MediaItem;
import kotlin.Pair;
import resources.R;
import selectorcontract.MediaSelectContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GallerySelectorActivityTest {
    /** Media store: two images and one video; answers the media-type filter it is asked. */
    public static class FakeMediaProvider extends CGalleryPickerActivityTest.FakeMediaProvider {
        /**
         * The first five values of each row are what the cursor returns; the sixth is the media
         * type that query() matches against and then drops.
         */
        private static final Object[][] ROWS = {
                {7L, "/sdcard/DCIM/a.jpg", 0L, "a.jpg", "image/jpeg", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE},
                {5L, "/sdcard/DCIM/b.jpg", 0L, "b.jpg", "image/jpeg", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE},
                {3L, "/sdcard/Movies/c.mp4", 4000L, "c.mp4", "video/mp4", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Any other query shape, or one with no selection arguments, gets a cursor with no
            // rows.
            if (projection == null || projection.length != 5 || args == null) return cursor;
            List<String> types = Arrays.asList(args);
            for (Object[] row : ROWS) {
                // Types are compared as strings, so arguments {"1"} keep the two jpg rows
                // (MEDIA_TYPE_IMAGE is 1) and {"3"} keeps only c.mp4.
                if (types.contains(String.valueOf(row[5]))) cursor.addRow(Arrays.copyOf(row, 5));
            }
            return cursor;
        }
    }

    @Before
    public void mediaStore() {
        Robolectric.buildContentProvider(FakeMediaProvider.class).create("media");
    }

    private static GallerySelectorActivity open(SelectorOption option) {
        Intent intent = new MediaSelectContract().createIntent(RuntimeEnvironment.getApplication(), option);
        GallerySelectorActivity picker = Robolectric.buildActivity(GallerySelectorActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return picker;
    }

    /** Waits for the media-store load, which runs off the main thread. */
    private static RecyclerView grid(Activity picker) throws InterruptedException {
        RecyclerView list = picker.findViewById(R.id.selector_list);
        // Polls for at most 500 rounds of 20 ms, about ten seconds. The sleep lets the loader
        // thread run, and each idle delivers what it posted.
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Without a measure and layout the RecyclerView binds no view holders, and tap() would
        // find none.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Walks the view tree depth first and selects the last tab of each TabLayout it meets.
     */
    private static void selectLastTabs(View view) {
        if (view instanceof TabLayout) {
            TabLayout tabs = (TabLayout) view;
            if (tabs.getTabCount() > 0) tabs.getTabAt(tabs.getTabCount() - 1).select();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) selectLastTabs(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void multiplePickStaysWithinCountsAndReturnsItemsInPickOrder() throws InterruptedException {
        GallerySelectorActivity picker = open(new SelectorOption.Builder(4, 1, 0).setMinCount(2).setMaxCount(2).build());
        RecyclerView list = grid(picker);
        assertEquals(3, list.getAdapter().getItemCount());
        Button done = picker.findViewById(R.id.done_button);
        // One pick is below minCount 2, so done stays disabled; the second pick enables it.
        tap(list, 2);
        assertFalse(done.isEnabled());
        tap(list, 0);
        assertTrue(done.isEnabled());
        tap(list, 1); // past maxCount: not picked
        done.performClick();

        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(4, result.getIntExtra("request_code", -1));
        Pair<Boolean, List<MediaItem>> parsed = new MediaSelectContract().parseResult(shadowOf(picker).getResultCode(), result);
        assertTrue(parsed.getFirst());
        assertEquals(2, parsed.getSecond().size());
        // Result order follows the taps: position 2 (c.mp4) first, then position 0 (a.jpg), while
        // b.jpg from the third tap is absent.
        assertEquals("/sdcard/Movies/c.mp4", parsed.getSecond().get(0).getPath());
        assertEquals("/sdcard/DCIM/a.jpg", parsed.getSecond().get(1).getPath());
    }

    /** The music screen's "from video" button opens the picker for one video; a tap answers it. */
    @Test
    public void musicFromVideoPicksOneVideoAndClosesOnTap() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        Activity music = Robolectric.buildActivity(MusicSelectActivity.class).setup().get();
        // Each round advances the looper by 100 ms and selects the last tabs again, until the
        // button can be found or 100 rounds pass.
        for (int i = 0; i < 100 && music.findViewById(com.fenvaro.assemble.R.id.select_from_video) == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            selectLastTabs(music.getWindow().getDecorView()); // the local-media tab comes last
        }
        music.findViewById(com.fenvaro.assemble.R.id.select_from_video).performClick();
        // The started intent is only recorded, so the test builds the picker from it by hand.
        Intent pick = shadowOf(music).getNextStartedActivityForResult().intent;
        assertEquals(GallerySelectorActivity.class.getName(), pick.getComponent().getClassName());

        GallerySelectorActivity picker = Robolectric.buildActivity(GallerySelectorActivity.class, pick).setup().get();
        RecyclerView list = grid(picker);
        // One item means the request asked for videos only, which the fake answers with c.mp4
        // alone.
        assertEquals(1, list.getAdapter().getItemCount());
        tap(list, 0);

        assertTrue(picker.isFinishing());
        Pair<Boolean, List<MediaItem>> parsed = new MediaSelectContract().parseResult(
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(1, parsed.getSecond().size());
        // The item's URI is the video content URI with id 3 appended.
        assertEquals(Uri.parse("content://media/external/video/media/3"), parsed.getSecond().get(0).getUri());
    }
}
