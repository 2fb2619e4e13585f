/*
 * Robolectric tests for the video-edit picker, run against the media content provider of another
 * picker test, registered under the "media" authority. Each test grants storage permissions and
 * registers the provider before it launches the activity. It then taps grid cells and the
 * preview's add button to fill a selection strip. The first test checks the count label, the
 * enabled state of the next button, and the ordered URI list returned as the result. The second
 * test recreates the activity before picking, then checks that tapping a strip item empties the
 * strip again.
 */
package com.fenvaro.lib.cgallery.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.cgallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CGalleryVideoEditPickerActivityTest {

    /**
     * Measures and lays out the list at a fixed 1080x1920 first, because
     * findViewHolderForAdapterPosition returns null for positions with no bound view, and an
     * unlaid RecyclerView has none. The cell tap opens the preview, and its add button commits the
     * item. Idling the main looper then runs the posted UI updates before the caller asserts.
     */
    private static void pick(Activity picker, RecyclerView list, int position) {
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        picker.getWindow().getDecorView().findViewById(R.id.cgallery_preview_add).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void picksVideoAndPhotoAndReturnsTheirUrisInStripOrder() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The provider must exist before the activity is built, so the grid has media to show; the
        // test expects three items.
        Robolectric.buildContentProvider(CGalleryPickerActivityTest.FakeMediaProvider.class).create("media");

        // Launched without extras: the picker falls back to 9 items and all media types.
        CGalleryVideoEditPickerActivity picker = Robolectric.buildActivity(CGalleryVideoEditPickerActivity.class).setup().get();
        // Lets posted loading work reach the adapter before its count is read.
        ShadowLooper.idleMainLooper();
        RecyclerView grid = picker.findViewById(R.id.cgallery_list);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertFalse(picker.findViewById(R.id.cgallery_multi_next).isEnabled());
        // The video at position 2 is picked before the photo at position 0, and the result lists
        // them in that pick order, not in grid order.
        pick(picker, grid, 2); // the video
        pick(picker, grid, 0); // the newest photo
        assertEquals("1 videos, 1 photos",
                ((TextView) picker.findViewById(R.id.cgallery_grid_max_picker_shim)).getText().toString());
        picker.findViewById(R.id.cgallery_multi_next).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList("content://media/external/video/media/3", "content://media/external/images/media/7"),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("key-video-edit-picker-uris"));
    }

    @Test
    public void afterRecreationRemovingFromTheStripStillUnselectsIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildContentProvider(CGalleryPickerActivityTest.FakeMediaProvider.class).create("media");

        ActivityController<CGalleryVideoEditPickerActivity> controller =
                Robolectric.buildActivity(CGalleryVideoEditPickerActivity.class).setup().recreate();
        CGalleryVideoEditPickerActivity picker = controller.get();
        ShadowLooper.idleMainLooper();
        pick(picker, (RecyclerView) picker.findViewById(R.id.cgallery_list), 1);
        RecyclerView strip = picker.findViewById(R.id.cgallery_grid_picker_list);
        // The strip is laid out for the same reason as in pick, so its first view holder exists.
        strip.measure(1080, 200);
        strip.layout(0, 0, 1080, 200);
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();

        // Removing the only picked item must also clear its selection, leaving the strip empty and
        // the next button disabled again.
        assertEquals(0, strip.getAdapter().getItemCount());
        assertFalse(picker.findViewById(R.id.cgallery_multi_next).isEnabled());
    }
}
