/*
 * Tests of the storage-clean screen over a fake media store that answers the Bundle form of query.
 * The fake picks image or video rows by URI and leaves trashed rows out unless the match-trashed
 * argument asks for them. scanned() polls until the totals layout is visible. The tests then read
 * the category and total texts, tap a category to open its list, and set the photos-only
 * preference to keep videos out of the scan.
 */
package fenvaro.gallery.ui.base.clean;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvaro.lib.cgallery.activitys.CGalleryPickerActivityTest;
import fenvaro.gallery.ui.base.libs.GalleryLibsActivityTest;

import galleryui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import testing.Singletons;

@RunWith(RobolectricTestRunner.class)
public class CleanMediaActivityTest {
    /** Media store rows; trashed rows answer only a query that asks for them, as the real store does. */
    public static class FakeMediaProvider extends CGalleryPickerActivityTest.FakeMediaProvider {
        /**
         * Names for the row positions, handed to addRow together with the caller's projection.
         */
        private static final String[] COLUMNS = {"_id", "_data", "_display_name", "_size", "is_trashed"};

        @Override
        public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
            String root = Environment.getExternalStorageDirectory().getAbsolutePath();
            Object[][] images = {
                    {1, root + "/Pictures/Screenshots/s.png", "s.png", 3000L, 0},
                    {2, root + "/DCIM/Camera/a.jpg", "a.jpg", 1024L, 0},
                    {3, root + "/Pictures/Screenshots/old.png", "old.png", 2048L, 1}};
            Object[][] videos = {
                    {4, root + "/Download/big.mp4", "big.mp4", 150L * 1024 * 1024, 0},
                    {5, root + "/Movies/m.mp4", "m.mp4", 1000L, 0}};
            // A null Bundle leaves trashed rows out; otherwise they are kept for any match-trashed
            // value other than MATCH_EXCLUDE.
            boolean withTrashed = args != null && args.getInt(MediaStore.QUERY_ARG_MATCH_TRASHED) != MediaStore.MATCH_EXCLUDE;
            MatrixCursor cursor = new MatrixCursor(projection);
            // Any URI other than the image or video collection gets an empty cursor.
            Object[][] rows = uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? images
                    : uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) ? videos : new Object[0][];
            for (Object[] row : rows) {
                // Index 4 is the is_trashed flag, so old.png is dropped here when trashed rows are
                // not asked for.
                if ((Integer) row[4] == 1 && !withTrashed) continue;
                GalleryLibsActivityTest.FakeMediaProvider.addRow(cursor, projection, COLUMNS, row);
            }
            return cursor;
        }
    }

    @Before
    public void mediaStore() throws Exception {
        Singletons.resetViewModelFactory();
        Robolectric.buildContentProvider(FakeMediaProvider.class).create("media");
    }

    /** The scan screen once its totals show. */
    private static CleanMediaActivity scanned() throws InterruptedException {
        CleanMediaActivity activity = Robolectric.buildActivity(CleanMediaActivity.class).setup().get();
        // Waits at most 500 rounds of 20 ms, about ten seconds, for the scan to finish off the
        // main thread.
        for (int i = 0; i < 500 && activity.findViewById(R.id.clean_total_layout).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    private static String text(CleanMediaActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void scanShowsCategoryTotalsAndATapListsThatCategory() throws InterruptedException {
        CleanMediaActivity scan = scanned();
        assertEquals("100%", text(scan, R.id.clean_progress_text));
        // Only s.png counts here: 3000 bytes / 1024 = 2.93, shown as 2.9 KB.
        assertEquals("Screenshots  2.9 KB", text(scan, R.id.clean_screenshot_view));
        // the trashed screenshot is in the recycle bin only
        assertEquals("Recycle bin  2.0 KB", text(scan, R.id.clean_recycler_bin_view));
        // the large downloaded video is in both video categories, but counted once in the totals
        assertEquals("Large videos  150.0 MB", text(scan, R.id.clean_oversized_video_view));
        assertEquals("Downloaded videos  150.0 MB", text(scan, R.id.clean_download_video_view));
        // The image total is screenshots plus recycle bin, 3000 + 2048 = 5048 bytes or 4.93 KB;
        // a.jpg in Camera belongs to neither category.
        assertEquals("4.9 KB", text(scan, R.id.clean_total_image_size_text));
        assertEquals("150.0 MB", text(scan, R.id.clean_total_video_size_text));
        // Number and unit sit in two separate views; 150 MB plus a few KB still rounds to 150.0
        // MB.
        assertEquals("150.0", text(scan, R.id.clean_total_size_text));
        assertEquals("MB", text(scan, R.id.clean_total_unit_text));

        scan.findViewById(R.id.clean_screenshot_view).performClick();
        // The tap starts another instance of the same activity, and its intent selects the
        // screenshot list.
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(CleanMediaActivity.class.getName(), next.getComponent().getClassName());
        CleanMediaActivity category = Robolectric.buildActivity(CleanMediaActivity.class, next).setup().get();
        ListView list = category.findViewById(R.id.clean_media_list);
        for (int i = 0; i < 500 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The list holds s.png alone, since old.png is trashed.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("s.png  2.9 KB", list.getAdapter().getItem(0));
    }

    @Test
    public void photosOnlySettingLeavesVideosOutOfTheScan() throws InterruptedException {
        // commit() writes synchronously, so the value is stored before the screen reads it; 2 is
        // the setting the test name calls photos-only.
        RuntimeEnvironment.getApplication().getSharedPreferences("gallery_settings", Context.MODE_PRIVATE)
                .edit().putInt("media_type", 2).commit();
        CleanMediaActivity scan = scanned();
        assertEquals("Large videos  0 B", text(scan, R.id.clean_oversized_video_view));
        assertEquals("0 B", text(scan, R.id.clean_total_video_size_text));
        // With videos left out, the total falls to the 4.9 KB of images and switches its unit to
        // KB.
        assertEquals("4.9", text(scan, R.id.clean_total_size_text));
        assertEquals("KB", text(scan, R.id.clean_total_unit_text));
    }
}
