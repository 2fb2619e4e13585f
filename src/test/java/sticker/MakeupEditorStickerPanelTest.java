/*
 * Tests the makeup editor's sticker panel end to end against a local backend. setUp starts the
 * backend and clears shared singletons. syncCatalogue runs the config worker to fill the
 * catalogue, and openStickerPanel then launches the editor on a photo and waits for the grid. Taps
 * go through the grid adapter's sticker keys, and results are read from EffectManager's prop
 * container and the files directory.
 */
package sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MakeupEditorTesting.shownList;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.faceunity.fu_ui.data.remote.ConfigFileAnalysisWork;
import com.faceunity.fu_ui.data.remote.ConfigFileAnalysisWorkFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import app.makeup.ui.MakeupEditorActivity;
import com.google.android.material.tabs.TabLayout;
import app.sticker.adapter.StickerGridAdapter;
import kit.EffectManager;
import kotlin.coroutines.EmptyCoroutineContext;
import local.backend.LocalBackend;
import model.Sticker;
import prop.Filter2;
import res.R;
import testing.MakeupEditorTesting;
import testing.Singletons;

@RunWith(RobolectricTestRunner.class)
public class MakeupEditorStickerPanelTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = LocalBackend.start();
        // WorkManager, the worker factory's db and the view model factory live across tests in one
        // process, so they are reset to keep one test's catalogue and state out of the next.
        Singletons.resetWorkManager();
        Singletons.reset(ConfigFileAnalysisWorkFactory.class, "db");
        Singletons.resetViewModelFactory();
        // The prop container is process-wide, so emptying it lets the first test expect exactly
        // one prop.
        EffectManager.getInstance().getPropContainer().removeAllProps();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The catalogue comes from the config sync, run as WorkManager runs it: through the app's worker factory. */
    private void syncCatalogue() throws Exception {
        // Runnable::run as the background executor runs the worker's executor work inline on the
        // calling thread.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, EmptyCoroutineContext.INSTANCE,
                null, null, null, null);
        // Builds the worker through the application's own factory, which needs the application to
        // implement Configuration.Provider, and falls back to default creation if that factory
        // returns none.
        ListenableWorker worker = ((Configuration.Provider) application).getWorkManagerConfiguration().getWorkerFactory()
                .createWorkerWithDefaultFallback(application, ConfigFileAnalysisWork.class.getName(), params);
        // get() blocks until the work ends, so a failed sync stops the test before the editor
        // opens.
        assertTrue(worker.startWork().get() instanceof ListenableWorker.Result.Success);
    }

    /**
     * Each of up to 300 rounds advances the main looper 20 ms and sleeps 20 ms of real time so
     * background downloads progress. It returns quietly on timeout, leaving the caller's next
     * assertion to fail.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * Clicks every position whose key equals bundle, and each match must already be bound because
     * its view holder is used directly.
     */
    private static void tap(RecyclerView grid, String bundle) {
        List<Sticker> list = ((StickerGridAdapter) grid.getAdapter()).getCurrentList();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getKey().equals(bundle)) grid.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
    }

    /**
     * Matches the folder the download writes to, e.g. files/sticker/bunny_ears.bundle.
     */
    private static boolean propOn(String bundle) {
        for (Filter2 prop : EffectManager.getInstance().getPropContainer().getProps()) {
            if (prop.getBundle().getPath().endsWith("sticker/" + bundle)) return true;
        }
        return false;
    }

    /** Syncs the catalogue, opens the editor on a photo and its sticker panel, and waits for the panel's grid. */
    private MakeupEditorActivity openStickerPanel() throws Exception {
        syncCatalogue();
        MakeupEditorActivity activity = MakeupEditorTesting.launchOnPhoto();
        activity.findViewById(R.id.sticker_button).performClick();
        View panel = activity.findViewById(R.id.sticker_container);
        // The one-slot array lets the lambda keep the grid it finds, since a Java lambda can't
        // assign a local.
        RecyclerView[] grid = new RecyclerView[1];
        waitFor(() -> (grid[0] = shownList(panel, StickerGridAdapter.class)) != null && grid[0].getAdapter().getItemCount() == 2);
        return activity;
    }

    /**
     * The editor's sticker button opens the sticker panel, its synced categories' tabs under their synced names; a tapped sticker is downloaded from the bundle CDN into
     * files/sticker and put on the render kit as its one prop; a PRO sticker is neither downloaded nor put on for an
     * unpaid user.
     */
    @Test
    public void tappedStickerIsDownloadedAndPutOnTheRenderKit() throws Exception {
        MakeupEditorActivity activity = openStickerPanel();
        RecyclerView grid = shownList(activity.findViewById(R.id.sticker_container), StickerGridAdapter.class);
        TabLayout tabs = activity.findViewById(R.id.sticker_container).findViewById(R.id.tab_layout);
        // Tabs can arrive after the grid, so they get their own wait.
        waitFor(() -> tabs.getTabCount() == 5);
        assertEquals("Just In", String.valueOf(tabs.getTabAt(3).getText()));
        assertEquals("Trending", String.valueOf(tabs.getTabAt(4).getText()));

        // For an unpaid user this PRO sticker must send no CDN request and add no prop.
        tap(grid, "sun_glasses.bundle");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(backend.requests.contains("GET /cdn-fallback.example/bundles/sticker/sun_glasses.bundle"));
        assertFalse(propOn("sun_glasses.bundle"));

        tap(grid, "bunny_ears.bundle");
        waitFor(() -> propOn("bunny_ears.bundle"));
        assertTrue(new File(activity.getFilesDir(), "sticker/bunny_ears.bundle").isFile());
        assertTrue(propOn("bunny_ears.bundle"));
        assertEquals(1, EffectManager.getInstance().getPropContainer().getProps().size());
    }

    /** A download that fails (nothing answers at the bundle CDN) tells the user to retry and puts nothing on the render kit. */
    @Test
    public void failedDownloadAsksToRetryAndPutsNothingOn() throws Exception {
        MakeupEditorActivity activity = openStickerPanel();
        RecyclerView grid = shownList(activity.findViewById(R.id.sticker_container), StickerGridAdapter.class);
        // Set after the sync, so only the bundle download is sent to port 1 on loopback, where
        // nothing answers.
        System.setProperty("backend.cdn-fallback.example", "http://127.0.0.1:1");

        tap(grid, "bunny_ears.bundle");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.cooc_tip_something_wrong_retry), ShadowToast.getTextOfLatestToast());
        assertFalse(propOn("bunny_ears.bundle"));
        assertFalse(new File(activity.getFilesDir(), "sticker/bunny_ears.bundle").exists());
    }
}
