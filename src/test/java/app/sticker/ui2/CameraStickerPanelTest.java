/*
 * Opens the camera home against a local backend and checks the sticker panel's tabs and its
 * download-and-apply path. Setup resets WorkManager, the config worker factory's db field, the
 * view model factory and the render kit's props, so each test starts with no synced catalogue and
 * no stickers on. Two helpers read state back. One finds a sticker's adapter position by bundle
 * name. The other checks whether any prop on the render kit loads a file under sticker/ with that
 * name.
 */
package app.sticker.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.faceunity.camera8.view.HomeActivity;
import com.faceunity.fu_ui.data.remote.ConfigFileAnalysisWorkFactory;
import com.fenvaro.assemble.R;
import com.fenvaro.camera.beauty.fu.data.base.entity.sticker.StickerBean;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import editor.filter.StickerListAdapter;
import kit.EffectManager;
import local.backend.LocalBackend;
import prop.Filter2;

import static com.fenvaro.collage.template.ui.home.CollageTemplateHomeActivityTest.waitFor;
import static testing.MakeupEditorTesting.shownList;

@RunWith(RobolectricTestRunner.class)
public class CameraStickerPanelTest {
    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = LocalBackend.start();
        testing.Singletons.resetWorkManager();
        // Clears the db field by reflection so the catalogue is synced again rather than read from
        // an earlier test's database.
        testing.Singletons.reset(ConfigFileAnalysisWorkFactory.class, "db");
        testing.Singletons.resetViewModelFactory();
        // EffectManager is a process-wide instance, so props left by another test would upset
        // propOn and the size check.
        EffectManager.getInstance().getPropContainer().removeAllProps();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Returns -1 when no bean has that name; findViewHolderForAdapterPosition(-1) then gives null
     * and the click call fails.
     */
    private static int position(RecyclerView grid, String bundleName) {
        List<StickerBean> list = ((StickerListAdapter) grid.getAdapter()).getCurrentList();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getBundleName().equals(bundleName)) return i;
        }
        return -1;
    }

    private static boolean propOn(String bundleName) {
        for (Filter2 prop : EffectManager.getInstance().getPropContainer().getProps()) {
            // Matches on the path's suffix, so the check holds wherever the files folder lies, as
            // long as the bundle sits under sticker/.
            if (prop.getBundle().getPath().endsWith("sticker/" + bundleName)) return true;
        }
        return false;
    }

    /** The camera home's start syncs the catalogue: its categories join the tabs under their synced names. */
    @Test
    public void homeStartFillsTheTabsFromTheBackend() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.camera_sticker_panel).findViewById(R.id.tab_layout);
        // Waits until five tabs exist; the list below fixes both their titles and their order.
        waitFor(() -> tabs.getTabCount() == 5);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        assertEquals(Arrays.asList("Mine", "Hot", "New", "Just In", "Trending"), titles);
        assertTrue(backend.requests.contains("GET /cdn-global.example/bundles/sticker/config.json"));
    }

    /**
     * A sticker tapped in the camera's panel is downloaded from the bundle CDN into files/sticker and put
     * on the render kit as its prop; a PRO sticker is neither downloaded nor applied for an unpaid user.
     */
    @Test
    public void pickedStickerIsDownloadedAndPutOnTheRenderKit() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View panel = home.findViewById(R.id.camera_sticker_panel);
        RecyclerView[] grid = new RecyclerView[1];
        // shownList returns the panel's visible list backed by a StickerListAdapter; the wait ends
        // once it holds the backend's two stickers. The one-element array lets the lambda keep the
        // grid it found.
        waitFor(() -> (grid[0] = shownList(panel, StickerListAdapter.class)) != null && grid[0].getAdapter().getItemCount() == 2);
        assertNotNull(grid[0]);

        // This first tap, idled through, must cause neither a bundle request nor a prop, as the
        // description above gives for a PRO sticker and an unpaid user.
        grid[0].findViewHolderForAdapterPosition(position(grid[0], "sun_glasses.bundle")).itemView.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(backend.requests.contains("GET /cdn-fallback.example/bundles/sticker/sun_glasses.bundle"));
        assertFalse(propOn("sun_glasses.bundle"));

        grid[0].findViewHolderForAdapterPosition(position(grid[0], "bunny_ears.bundle")).itemView.performClick();
        File bundle = new File(home.getFilesDir(), "sticker/bunny_ears.bundle");
        // The prop appearing is waited for first; the file, request and count checks follow once
        // it is on.
        waitFor(() -> propOn("bunny_ears.bundle"));
        assertTrue(bundle.isFile());
        assertTrue(backend.requests.contains("GET /cdn-fallback.example/bundles/sticker/bunny_ears.bundle"));
        assertTrue(propOn("bunny_ears.bundle"));
        // Exactly one prop: the refused sticker added none, and the picked one was put on once.
        assertEquals(1, EffectManager.getInstance().getPropContainer().getProps().size());
    }
}
