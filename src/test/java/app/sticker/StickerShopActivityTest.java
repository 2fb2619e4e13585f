/*
 * Opens the sticker shop against a local backend and walks one group from listing through download
 * to use. Setup also clears WorkManager and the DownloadManager singleton's instance field, so
 * queued work or a cached manager from an earlier test is not reused. The test waits for the one
 * listed group, opens it, downloads it into files/sticker/hearts and taps use. It then expects the
 * activity to finish with RESULT_OK and the group's folder name in the result.
 */
package app.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.assemble.R;
import com.fenvaro.collage.template.ui.home.CollageTemplateHomeActivityTest;
import com.fenvaro.lib.photos.stickershop.activity.StickerShopActivity;

import java.io.File;
import java.util.concurrent.TimeUnit;

import local.backend.LocalBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StickerShopActivityTest {
    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = LocalBackend.start();
        testing.Singletons.resetWorkManager();
        testing.Singletons.reset(work.DownloadManager.class, "instance");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The group list, zip and pictures come from the local server (data/photolib/sticker). */
    @Test
    public void shopListsTheServersGroupDownloadsItAndUseHandsItsNameBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StickerShopActivity shop = Robolectric.buildActivity(StickerShopActivity.class,
                new Intent(app, StickerShopActivity.class).putExtra("key-background-type", 1)).setup().get();
        RecyclerView list = shop.findViewById(R.id.rvStickerShop);
        // waitFor polls until the adapter has bound position 0; the backend's list holds exactly
        // one group.
        CollageTemplateHomeActivityTest.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The count text stays empty until the group's details arrive, so a non-empty length is
        // the signal that the name and count can be read.
        CollageTemplateHomeActivityTest.waitFor(() -> shop.findViewById(R.id.tvStickerCount) != null
                && ((TextView) shop.findViewById(R.id.tvStickerCount)).length() > 0);
        assertEquals("Hearts", ((TextView) shop.findViewById(R.id.tvGroupName)).getText().toString());
        assertEquals("2 stickers", ((TextView) shop.findViewById(R.id.tvStickerCount)).getText().toString());

        // Taps closer than 500 ms apart count once.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // The clock was advanced 600 ms just before, past the 500 ms window, so this tap is not
        // dropped as a repeat of the earlier one.
        shop.findViewById(R.id.tvDownload).performClick();
        // tvUse becoming visible marks the end of the download; the unpacked files are counted
        // only after that.
        CollageTemplateHomeActivityTest.waitFor(() -> shop.findViewById(R.id.tvUse).getVisibility() == View.VISIBLE);
        // list() returns null when the folder is missing, which would fail with a
        // NullPointerException before the count check.
        String[] stickers = new File(app.getFilesDir(), "sticker/hearts").list();
        assertEquals(2, stickers.length);

        // Another 600 ms gap keeps the use tap from being swallowed after the download tap.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        shop.findViewById(R.id.tvUse).performClick();
        assertTrue(shop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());
        // The result carries the lower-case folder name "hearts", not the displayed "Hearts".
        assertEquals("hearts", shadowOf(shop).getResultIntent().getStringExtra("key-group-name"));
    }
}
