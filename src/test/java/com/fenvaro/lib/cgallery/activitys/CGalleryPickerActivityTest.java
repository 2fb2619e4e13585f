/*
 * Tests the single-image picker opened from the home screen, backed by FakeMediaProvider.
 * FakeMediaProvider is a content provider registered under the "media" authority that serves three
 * fixed rows. The picker first lists albums, and clicking one adds a second fragment listing that
 * album's media. Clicking a media row finishes the picker with RESULT_OK and the row's content
 * URI. The other gallery tests here reuse FakeMediaProvider.
 */
package com.fenvaro.lib.cgallery.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.assemble.activity.MainActivity;
import com.fenvaro.lib.cgallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CGalleryPickerActivityTest {
    /** Media store with two images in "Camera" (bucket 1) and one video in "Movies" (bucket 2). */
    public static class FakeMediaProvider extends ContentProvider {
        /**
         * Each row holds, in order, the id, bucket id, bucket name, media type and MIME type. A
         * query's five projected columns must follow the same order for values to land under the
         * right names.
         */
        private static final Object[][] ROWS = {
                {7L, "1", "Camera", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, "image/jpeg"},
                {5L, "1", "Camera", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, "image/jpeg"},
                {3L, "2", "Movies", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, "video/mp4"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes its column names from the caller's projection. The URI and sort
            // order are ignored, so the rows that pass keep the order 7, 5, 3.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (projection.length != 5) return cursor; // Glide's thumbnail look-ups find nothing
            for (Object[] row : ROWS) {
                // Album queries select by bucket_id and pass the bucket as the last argument. For
                // bucket "1" this keeps ids 7 and 5 and drops the video; for "2" it keeps only id
                // 3.
                if (selection.contains("bucket_id") && !row[1].equals(args[args.length - 1])) continue;
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Lays the list out at 1080 by 1920 so a view holder exists for the clicked position. It then
     * drains the looper so the click's fragment change or finish has happened.
     */
    private static void clickRow(RecyclerView list, int position) {
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void uriPickFromHomeReturnsPickedImageUri() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildContentProvider(FakeMediaProvider.class).create("media");

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.openUriPicker();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(CGalleryPickerActivity.class.getName(), pick.getComponent().getClassName());

        CGalleryPickerActivity picker = Robolectric.buildActivity(CGalleryPickerActivity.class, pick).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView albums = picker.findViewById(R.id.cgallery_list);
        // There are two albums: Camera with two images and Movies with the video.
        assertEquals(2, albums.getAdapter().getItemCount());
        clickRow(albums, 0);
        TextView title = albums.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cgallery_item_title);
        assertEquals("Camera (2)", title.getText().toString());

        // Fragment index 1 is the album's media list, added by the album click.
        RecyclerView children = picker.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.cgallery_list);
        assertEquals(2, children.getAdapter().getItemCount());
        clickRow(children, 1);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Row 1 of Camera is id 5, the second row in the provider.
        assertEquals(Uri.parse("content://media/external/images/media/5"), shadowOf(picker).getResultIntent().getData());
    }
}
