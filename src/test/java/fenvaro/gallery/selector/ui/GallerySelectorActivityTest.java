package fenvaro.gallery.selector.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import com.fenvaro.lib.cgallery.activitys.CGalleryPickerActivityTest;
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
        private static final Object[][] ROWS = {
                {7L, "/sdcard/DCIM/a.jpg", 0L, "a.jpg", "image/jpeg", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE},
                {5L, "/sdcard/DCIM/b.jpg", 0L, "b.jpg", "image/jpeg", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE},
                {3L, "/sdcard/Movies/c.mp4", 4000L, "c.mp4", "video/mp4", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (projection == null || projection.length != 5 || args == null) return cursor;
            List<String> types = Arrays.asList(args);
            for (Object[] row : ROWS) {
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
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void multiplePickNeedsMinCountAndReturnsItemsInPickOrder() throws InterruptedException {
        GallerySelectorActivity picker = open(new SelectorOption.Builder(4, 1, 0).setMinCount(2).build());
        RecyclerView list = grid(picker);
        assertEquals(3, list.getAdapter().getItemCount());
        Button done = picker.findViewById(R.id.done_button);
        tap(list, 2);
        assertFalse(done.isEnabled());
        tap(list, 0);
        assertTrue(done.isEnabled());
        done.performClick();

        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(4, result.getIntExtra("request_code", -1));
        Pair<Boolean, List<MediaItem>> parsed = new MediaSelectContract().parseResult(shadowOf(picker).getResultCode(), result);
        assertTrue(parsed.getFirst());
        assertEquals("/sdcard/Movies/c.mp4", parsed.getSecond().get(0).getPath());
        assertEquals("/sdcard/DCIM/a.jpg", parsed.getSecond().get(1).getPath());
    }

    @Test
    public void singleVideoPickShowsVideosOnlyAndClosesOnTap() throws InterruptedException {
        GallerySelectorActivity picker = open(new SelectorOption.Builder(0, 0, 1).setOption(0, false).build());
        RecyclerView list = grid(picker);
        assertEquals(1, list.getAdapter().getItemCount());
        tap(list, 0);

        assertTrue(picker.isFinishing());
        Pair<Boolean, List<MediaItem>> parsed = new MediaSelectContract().parseResult(
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(1, parsed.getSecond().size());
        assertEquals(Uri.parse("content://media/external/video/media/3"), parsed.getSecond().get(0).getUri());
    }
}
