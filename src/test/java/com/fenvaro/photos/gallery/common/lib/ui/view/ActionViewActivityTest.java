/*
 * Checks how the viewer opened by an ACTION_VIEW intent resolves the intent's data against the
 * shared test media provider. Each test first routes a view intent through the package manager and
 * confirms it lands on ActionViewActivity. It then starts that activity and polls the main looper
 * until the pager holds one item or the activity finishes.
 */
package com.fenvaro.photos.gallery.common.lib.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;


import androidx.viewpager2.widget.ViewPager2;

import fenvaro.gallery.ui.base.detail.BaseDetailActivity;
import fenvaro.gallery.ui.base.detail.GalleryDetailActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ActionViewActivityTest {
    @Before
    public void mediaStore() {
        Robolectric.buildContentProvider(GalleryDetailActivityTest.FakeMediaProvider.class).create("media");
    }

    private static Intent view(String uri, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(uri), type);
        // Resolution goes through the manifest's intent filters. The assert fails if this data and
        // type route to any other activity.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(ActionViewActivity.class.getName(), info.activityInfo.name);
        // Pins the intent to the resolved component, so buildActivity starts exactly that one.
        return intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    private static void waitFor(java.util.function.BooleanSupplier check) throws InterruptedException {
        // Runs up to 500 rounds of a 20 ms sleep and a main-looper idle, about 10 seconds in all,
        // before the final assert gives up.
        for (int i = 0; i < 500 && !check.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(check.getAsBoolean());
    }

    @Test
    public void viewingAStorePhotoShowsThatPhotoInTheViewer() throws InterruptedException {
        ActionViewActivity activity = Robolectric.buildActivity(ActionViewActivity.class,
                view("content://media/external/images/media/5", "image/jpeg")).setup().get();
        waitFor(() -> {
            ViewPager2 pager = activity.findViewById(galleryui.R.id.view_pager);
            return pager != null && pager.getAdapter() != null && pager.getAdapter().getItemCount() == 1;
        });
        // The shown item's id is 5, the last path segment of the URI.
        assertEquals(5, ((BaseDetailActivity) activity).detailFragment.getCurrentItem().getId());
        assertEquals("b.jpg", ((TextView) activity.findViewById(galleryui.R.id.tv_drag_name)).getText().toString());
    }

    @Test
    public void viewingAFilePathFindsItsStoreRow() throws InterruptedException {
        // A file URI carries no row id, so the viewer has to find the row by its path; the test
        // expects row 3.
        String path = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/Movies/c.mp4";
        ActionViewActivity activity = Robolectric.buildActivity(ActionViewActivity.class,
                view(Uri.fromFile(new java.io.File(path)).toString(), "video/mp4")).setup().get();
        waitFor(() -> {
            ViewPager2 pager = activity.findViewById(galleryui.R.id.view_pager);
            return pager != null && pager.getAdapter() != null && pager.getAdapter().getItemCount() == 1;
        });
        assertEquals(3, ((BaseDetailActivity) activity).detailFragment.getCurrentItem().getId());
    }

    @Test
    public void aUriTheStoreDoesNotHoldClosesTheViewer() throws InterruptedException {
        // The test expects video 7 not to be in the provider. The viewer then finishes instead of
        // showing a pager.
        ActionViewActivity activity = Robolectric.buildActivity(ActionViewActivity.class,
                view("content://media/external/video/media/7", "video/mp4")).setup().get();
        waitFor(activity::isFinishing);
    }
}
