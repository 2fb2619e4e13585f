/*
 * Robolectric tests that drive the gallery home and folder screens against a fake media store
 * holding three fixed rows. FakeMediaProvider is registered under the "media" authority before
 * each test, so the app's media queries reach it. grid polls the main looper until a page's
 * RecyclerView has items, cell lays the grid out so view holders exist, and find resolves a page
 * by tag either in the activity's own fragment manager or inside the home fragment's child
 * manager. The static provider, grid and cell are also imported by other test classes. The tests
 * cover newest-first ordering, select mode, the storage-permission flow, the albums tab and the
 * folder screen's filtering by dir.
 */
package fenvaro.gallery.ui.base.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseGalleryActivity;

import com.fenvaro.lib.cgallery.activitys.CGalleryPickerActivityTest;
import com.google.android.material.tabs.TabLayout;

import gallery.R;
import host.GalleryHostPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GalleryLibsActivityTest {
    /** Media store: two photos in DCIM/Camera and a video in Movies; answers any projection by column name. */
    public static class FakeMediaProvider extends CGalleryPickerActivityTest.FakeMediaProvider {
        /**
         * Gives the column name for each index of a row. A row's eighth value (index 7) is a video
         * flag with no name here, so addRow never copies it into a cursor.
         */
        private static final String[] COLUMNS = {"_id", "_data", "_display_name", "mime_type", "bucket_display_name", "datetaken", "duration"};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The _data paths sit under the external storage root, with both photos in DCIM/Camera
            // and the video alone in Movies.
            String root = Environment.getExternalStorageDirectory().getAbsolutePath();
            // The datetaken values order the rows a.jpg (3000), c.mp4 (2000), b.jpg (1000), which
            // is the newest-first order the home test asserts.
            Object[][] rows = {
                    // _id, _data, _display_name, mime_type, bucket_display_name, datetaken, duration, video?
                    {5, root + "/DCIM/Camera/b.jpg", "b.jpg", "image/jpeg", "Camera", 1000L, null, false},
                    {7, root + "/DCIM/Camera/a.jpg", "a.jpg", "image/jpeg", "Camera", 3000L, null, false},
                    {3, root + "/Movies/c.mp4", "c.mp4", "video/mp4", "Movies", 2000L, 4000L, true}};
            // The cursor takes the caller's projection as its columns, so any projection is
            // answered, and unknown names come back as null values.
            MatrixCursor cursor = new MatrixCursor(projection);
            boolean video = uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            // Only the external images and video URIs yield rows; any other URI gets an empty
            // cursor with the projection's columns.
            if (!video && !uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) return cursor;
            for (Object[] row : rows) {
                // The flag at index 7 splits the rows. The images URI yields b.jpg and a.jpg, and
                // the video URI yields only c.mp4.
                if ((Boolean) row[7] != video) continue;
                addRow(cursor, projection, COLUMNS, row);
            }
            return cursor;
        }

        /** Adds the row's values of the projection's columns (null for a column the row lacks). */
        public static void addRow(MatrixCursor cursor, String[] projection, String[] columns, Object[] row) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // For each projected name, the inner scan copies the row value found at the
                // matching index of columns. For example, projection {"_display_name", "_id"} on
                // the b.jpg row gives {"b.jpg", 5}.
                for (int c = 0; c < columns.length; c++) if (columns[c].equals(projection[i])) values[i] = row[c];
            }
            cursor.addRow(values);
        }
    }

    @Before
    public void mediaStore() {
        // MediaStore content URIs use the "media" authority, so registering here routes the
        // activities' queries to the fake rows.
        Robolectric.buildContentProvider(FakeMediaProvider.class).create("media");
    }

    /** The page's grid once the media-store load (off the main thread) has filled it. */
    public static RecyclerView grid(FragmentActivity activity, String tag) throws InterruptedException {
        RecyclerView list = null;
        // Tries up to 500 rounds of 20 ms, about 10 s, until the page's grid exists and has items.
        // Each round sleeps and then drains the main looper so results posted from the background
        // load get delivered.
        for (int i = 0; i < 500 && (list == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            // The page is looked up again each round because the fragment or its view may only
            // appear after posted work runs.
            Fragment page = find(activity, tag);
            list = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.media_grid);
        }
        // A measure and layout pass at a fixed 1080x1920 makes the RecyclerView bind holders for
        // its visible items, so cell can reach them by position.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The item's cell, after a layout pass (a change drops the old view holders). */
    public static View cell(RecyclerView list, int position) {
        // This repeats on every call because the grid may have changed since grid() last laid it
        // out.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * With a tag, the activity-level fragment of that tag wins; otherwise the first HomeFragment
     * in the list answers with its child of that tag. With a null tag, the first listed fragment
     * is returned unless it is a HomeFragment.
     */
    private static Fragment find(FragmentActivity activity, String tag) {
        Fragment byTag = tag == null ? null : activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (byTag != null) return byTag;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) return f.getChildFragmentManager().findFragmentByTag(tag);
            if (tag == null) return f;
        }
        return null;
    }

    @Test
    public void homeListsDevicePhotosNewestFirstAndLongPressStartsSelectMode() throws InterruptedException {
        // setup() runs create, start and resume, so the home's pages exist before grid looks for
        // "f0".
        GalleryLibsActivity home = Robolectric.buildActivity(GalleryLibsActivity.class).setup().get();
        RecyclerView photos = grid(home, "f0");
        // Three items means the grid shows both photos and the video, so both the images URI and
        // the video URI were queried.
        assertEquals(3, photos.getAdapter().getItemCount());
        // Cells expose the file name as their content description. Position 0 holds a.jpg
        // (datetaken 3000) and position 1 holds c.mp4 (2000).
        assertEquals("a.jpg", cell(photos, 0).getContentDescription());
        assertEquals("c.mp4", cell(photos, 1).getContentDescription());

        // The long press on position 1 starts select mode with c.mp4 selected, and the tap on
        // position 2 adds b.jpg, so the count reads 2.
        cell(photos, 1).performLongClick();
        cell(photos, 2).performClick();
        ShadowLooper.idleMainLooper();
        View selectBar = home.findViewById(R.id.select_top_view);
        assertEquals(View.VISIBLE, selectBar.getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.toolbar).getVisibility());
        // The select bar's children are reached by index: child 1 is the count text, formatted
        // with select_count and the number selected, and child 2 is the select-all toggle.
        assertEquals(home.getString(R.string.select_count, 2), ((TextView) ((android.view.ViewGroup) selectBar).getChildAt(1)).getText().toString());

        View selectAll = ((android.view.ViewGroup) selectBar).getChildAt(2);
        // With 2 of the 3 items selected, the toggle selects all of them, and the count becomes 3.
        selectAll.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(home.getString(R.string.select_count, 3), ((TextView) ((android.view.ViewGroup) selectBar).getChildAt(1)).getText().toString());
        selectAll.performClick(); // all selected: the same button deselects all
        ShadowLooper.idleMainLooper();
        assertEquals(home.getString(R.string.select_count, 0), ((TextView) ((android.view.ViewGroup) selectBar).getChildAt(1)).getText().toString());

        home.onBackPressed(); // leaves select mode, keeps the home
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, selectBar.getVisibility());
        assertFalse(home.isFinishing());
    }

    @Test
    public void withoutStoragePermissionTheHomeAsksAndGoesOnOnceGranted() {
        // Denying both media permissions makes the home's start-up check fail, so it has to ask.
        String[] media = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(media);
        GalleryLibsActivity home = Robolectric.buildActivity(GalleryLibsActivity.class).setup().get();
        // The request is made during setup with REQUEST_STORAGE as its code.
        assertEquals(BaseGalleryActivity.REQUEST_STORAGE, shadowOf(home).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(media);
        // Robolectric shows no permission dialog, so the callback is called directly with both
        // results 0, which is PackageManager.PERMISSION_GRANTED.
        home.onRequestPermissionsResult(BaseGalleryActivity.REQUEST_STORAGE, media, new int[]{0, 0});
        // granted: the library is set up and the media-location permission is asked next
        assertEquals(100, shadowOf(home).getLastRequestedPermission().requestCode);
    }

    @Test
    public void albumsTabOpensTheAlbumPageWithOnlyItsMedia() throws InterruptedException {
        GalleryLibsActivity home = Robolectric.buildActivity(GalleryLibsActivity.class).setup().get();
        // The test waits for the photos page first, so the home has finished loading before the
        // tab switch.
        grid(home, "f0");
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        // Tab 1 uses a custom TextView whose text is tab_title_end.
        assertEquals(home.getString(R.string.tab_title_end), ((TextView) tabs.getTabAt(1).getCustomView()).getText().toString());
        tabs.getTabAt(1).select();
        RecyclerView albums = grid(home, "f1");
        // There is one album per bucket: Camera (a.jpg, b.jpg) and Movies (c.mp4).
        assertEquals(2, albums.getAdapter().getItemCount());
        cell(albums, 0).performClick();
        ShadowLooper.idleMainLooper();

        // The album page is added to the activity's own manager under "album", so find resolves it
        // by tag directly.
        Fragment page = home.getSupportFragmentManager().findFragmentByTag("album");
        assertEquals(GalleryHostPage.class, page.getClass());
        RecyclerView media = grid(home, "album");
        assertEquals(2, media.getAdapter().getItemCount());
        // Inside the album the same date order holds: a.jpg (3000) comes before b.jpg (1000).
        assertEquals("b.jpg", cell(media, 1).getContentDescription());
        assertEquals("Camera", ((TextView) page.requireView().findViewById(R.id.tv_title)).getText().toString());
        // The subtitle counts only images, here 2, through image_count.
        assertEquals(home.getString(R.string.image_count, 2), ((TextView) page.requireView().findViewById(R.id.tv_subtitle)).getText().toString());
        assertEquals(View.VISIBLE, page.requireView().findViewById(R.id.iv_header).getVisibility());

        home.onBackPressed(); // back closes the album page, keeps the home
        ShadowLooper.idleMainLooper();
        // Back removes the album fragment, so the tag no longer resolves.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("album"));
        assertFalse(home.isFinishing());
    }

    @Test
    public void folderPageShowsOnlyTheMediaOfItsDir() throws InterruptedException {
        // The folder screen takes its folder through the "dir" extra, given here relative to the
        // storage root.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AlbumChildActivity.class).putExtra("dir", "/DCIM/Camera");
        AlbumChildActivity album = Robolectric.buildActivity(AlbumChildActivity.class, open).setup().get();
        // With a null tag, find returns the activity's first listed fragment.
        RecyclerView media = grid(album, null);
        // Only the two Camera photos remain; c.mp4 lives in Movies and is left out.
        assertEquals(2, media.getAdapter().getItemCount());
        assertEquals("b.jpg", cell(media, 1).getContentDescription());
    }
}
