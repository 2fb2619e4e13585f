/*
 * Tests the album page opened from the home's albums tab, and the time-and-location page, reusing
 * FakeMediaProvider, grid and cell from GalleryLibsActivityTest. openCameraAlbum walks from the
 * home to the albums tab, taps the first album and returns the fragment tagged "album". The first
 * test checks that a tap opens the viewer, that a long press enters select mode, that cancel
 * brings back the lock header, and that the lock opens registration. The second test pushes a
 * group into the activity-scoped GalleryViewModel's live data and checks that an item absent from
 * the media store drops out once the activity returns to the foreground.
 */
package gallery.ui.album;

import static fenvaro.gallery.ui.base.libs.GalleryLibsActivityTest.cell;
import static fenvaro.gallery.ui.base.libs.GalleryLibsActivityTest.grid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.timeline.TimeLocationFragment;
import base.GalleryViewModel;
import com.google.android.material.tabs.TabLayout;
import com.fenvaro.notes.encryption.ui.activity.EncryptionRegisterActivity;
import config.GridConfig;
import fenvaro.gallery.data.structure.bean.ImageItem;
import fenvaro.gallery.data.structure.bean.MediaItem;
import fenvaro.gallery.data.structure.bean.TimeLocationItem;
import fenvaro.gallery.ui.base.detail.DetailBaseFragment;
import fenvaro.gallery.ui.base.detail.GalleryDetailActivity;
import fenvaro.gallery.ui.base.libs.GalleryLibsActivity;
import fenvaro.gallery.ui.base.libs.GalleryLibsActivityTest;
import fenvaro.gallery.widgets.widgets.ScaleRecyclerView;
import gallery.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AlbumDetailFragmentTest {
    @Before
    public void mediaStore() {
        // This is the same "media" registration as in GalleryLibsActivityTest, so the queries here
        // see the same three fixed rows.
        Robolectric.buildContentProvider(GalleryLibsActivityTest.FakeMediaProvider.class).create("media");
    }

    private static String text(Fragment page, int id) {
        return ((TextView) page.requireView().findViewById(id)).getText().toString();
    }

    /** The home's albums tab, its first folder (DCIM/Camera: a.jpg, b.jpg) tapped. */
    private static Fragment openCameraAlbum(GalleryLibsActivity home) throws InterruptedException {
        // The test waits for the photos page before switching to tab 1, so the albums page loads
        // after the home is ready.
        grid(home, "f0");
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // grid waits for the albums list, and cell 0 is the Camera album with a.jpg and b.jpg.
        cell(grid(home, "f1"), 0).performClick();
        ShadowLooper.idleMainLooper();
        // The result is null if the tap opened no album page.
        return home.getSupportFragmentManager().findFragmentByTag("album");
    }

    @Test
    public void tapOpensTheViewerOnThatItemInItsFolderAndLongPressSelects() throws InterruptedException {
        GalleryLibsActivity home = Robolectric.buildActivity(GalleryLibsActivity.class).setup().get();
        Fragment page = openCameraAlbum(home);
        RecyclerView media = grid(home, "album");

        // The tap on position 1 (b.jpg) starts GalleryDetailActivity; Robolectric records the
        // intent rather than launching it.
        cell(media, 1).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(GalleryDetailActivity.class.getName(), open.getComponent().getClassName());
        // The intent carries the album's folder as "dir" and the tapped item as a parcelable under
        // KEY_MEDIA_ITEM.
        assertEquals("/DCIM/Camera", open.getStringExtra("dir"));
        assertEquals("b.jpg", ((MediaItem) open.getParcelableExtra(DetailBaseFragment.KEY_MEDIA_ITEM)).getFileName());

        // The long press on a.jpg enters select mode. The header is hidden while selecting, and
        // the count starts at 1.
        cell(media, 0).performLongClick();
        ShadowLooper.idleMainLooper();
        ViewGroup selectBar = page.requireView().findViewById(R.id.select_top_view);
        assertEquals(View.VISIBLE, selectBar.getVisibility());
        assertEquals(View.GONE, page.requireView().findViewById(R.id.iv_header).getVisibility());
        assertEquals(home.getString(R.string.select_count, 1), ((TextView) selectBar.getChildAt(1)).getText().toString());
        // Recorded intents are cleared so the null check below reflects only the next tap.
        shadowOf(home).clearNextStartedActivities();
        cell(media, 1).performClick(); // in select mode a tap selects, it opens nothing
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.select_count, 2), ((TextView) selectBar.getChildAt(1)).getText().toString());
        // With both album items selected, the toggle's label switches to deselect_all.
        assertEquals(home.getString(R.string.deselect_all), ((TextView) selectBar.getChildAt(2)).getText().toString());

        selectBar.getChildAt(0).performClick(); // cancel
        assertEquals(View.GONE, selectBar.getVisibility());
        View lock = page.requireView().findViewById(R.id.iv_header);
        assertEquals(View.VISIBLE, lock.getVisibility());

        lock.performClick(); // the app lock's gate: no PIN set up yet, so registration opens
        assertEquals(EncryptionRegisterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void timeLocationPageShowsItsGroupAndDropsWhatLeftTheStoreOnReturn() throws InterruptedException {
        // The controller is kept so the test can later take the activity from pause through
        // resume.
        ActivityController<GalleryLibsActivity> controller = Robolectric.buildActivity(GalleryLibsActivity.class).setup();
        GalleryLibsActivity home = controller.get();
        List<MediaItem> group = new ArrayList<>();
        for (MediaItem item : GalleryViewModel.queryMedia(RuntimeEnvironment.getApplication().getContentResolver())) {
            if (!"b.jpg".equals(item.getFileName())) group.add(item); // a.jpg, c.mp4
        }
        // Id 99 and this path match no row of the fake store, so this item counts as gone from the
        // store.
        ImageItem gone = new ImageItem(99);
        gone.setDataPath("/sdcard/DCIM/gone.jpg");
        group.add(gone);

        // GridConfig is set through a static call, so it is reset in finally to keep later tests
        // off the fixed grid even when an assertion fails.
        GridConfig.setFixedGrid(true);
        try {
            TimeLocationFragment page = TimeLocationFragment.Companion.newInstance(null);
            // commitNow attaches the page synchronously, so its views and observers exist before
            // the live data is set.
            home.getSupportFragmentManager().beginTransaction().add(R.id.overlay_container, page, "album").commitNow();
            // setValue on the main thread delivers the group to the page's observer at once.
            new ViewModelProvider(home).get(GalleryViewModel.class).timeLocationLiveData()
                    .setValue(new TimeLocationItem("2024", 3, 2, 1, 0, group.get(0), group, 0));
            RecyclerView media = grid(home, "album");
            // At first the group is shown exactly as given, so gone.jpg is included and there are
            // three items.
            assertEquals(3, media.getAdapter().getItemCount());
            // With the fixed grid, the span count is 5 and no scale listener is set on the
            // ScaleRecyclerView.
            assertEquals(5, ((GridLayoutManager) media.getLayoutManager()).getSpanCount());
            assertNull(((ScaleRecyclerView) media).getScaleListener());
            assertEquals("2024", text(page, R.id.tv_title));
            // The subtitle counts two images (a.jpg, gone.jpg) and one video (c.mp4).
            assertEquals(home.getString(R.string.image_video_count, 2, 1), text(page, R.id.tv_subtitle));
            assertEquals(View.GONE, page.requireView().findViewById(R.id.iv_header).getVisibility());

            controller.pause().stop().restart().start().resume(); // back from the viewer: the group is read again
            // Tries up to 500 rounds of 20 ms, draining the main looper each round, until the
            // re-read group has two items.
            for (int i = 0; i < 500 && media.getAdapter().getItemCount() != 2; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(2, media.getAdapter().getItemCount());
            // gone.jpg has been dropped, so the counts become one image and one video.
            assertEquals(home.getString(R.string.image_video_count, 1, 1), text(page, R.id.tv_subtitle));
        } finally {
            GridConfig.setFixedGrid(false);
        }
    }
}
