/*
 * Robolectric tests that drive the music selector activity against a local backend started fresh
 * for each test. They cover the online catalogue, download on playback, the returned track, back
 * navigation, search, the effect tab, a database upgrade and a denied audio permission. setUp
 * resets the holder singletons and the view-model factory so each test works with its own
 * Application, and tearDown stops whichever backend is current. waitFor polls while advancing the
 * main looper, and find walks the nested fragment tree. The openOnlineTab and openEffectTab
 * helpers launch the activity in the state each test starts from.
 */
package com.fenvaro.music.selector.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database2.DatabaseHolder;
import app.music.download.DownloadRepository;
import app.music.online.MusicGroupFragment;
import app.music.online.OnlineAdapter;
import app.music.online.OnlineGroupFragment;
import app.music.online.OnlineMusicFragment;
import app.sticker.ui3.StickerPickerFragment;
import effect.online.ui.GroupDetailFragment;
import com.fenvaro.assemble.R;
import com.fenvaro.music.selector.data.MusicItem;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import local.backend.LocalBackend;
import testing.Singletons;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MusicSelectActivityTest {

    /** Runs the main looper (and the database threads) until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds. Each round advances the main looper by 100 ms and sleeps 20 ms of
        // real time so the background threads can progress. The condition is checked once more
        // afterwards, so a timeout fails the test here.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Reassigned by the missing-catalogue test, so tearDown stops the server that test started.
     */
    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        // Singletons keep the first test's Application (AndroidViewModelFactory hands it to every
        // AndroidViewModel); each test starts with its own.
        Singletons.reset(DatabaseHolder.class, "instance");
        // Both repository singletons hold onto an Application, so both are cleared before each
        // test.
        Singletons.reset(DownloadRepository.class, "instance");
        Singletons.resetViewModelFactory();
        backend = LocalBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        // Reset again so the next test does not inherit this test's Application through the
        // factory.
        Singletons.resetViewModelFactory();
        backend.stop();
    }


    /**
     * Depth-first: each fragment is checked, then its whole child tree, before the next sibling.
     * The first match in that order wins, or null if none matches. To get the picker's copy of a
     * fragment type that also lives elsewhere, the search starts from the picker's child manager.
     */
    private static <T> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T child = find(f.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    /** Opens the selector on its online tab and waits for the groups strip of the server's music_library.json. */
    private static FragmentActivity openOnlineTab(Application app) throws InterruptedException {
        // Granted before the activity is built, so its permission check already passes during
        // setup.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        FragmentActivity activity = Robolectric.buildActivity(MusicSelectActivity.class,
                new Intent(app, MusicSelectActivity.class)).setup().get();
        waitFor(() -> {
            OnlineGroupFragment online = find(activity.getSupportFragmentManager(), OnlineGroupFragment.class);
            RecyclerView groups = online == null ? null : online.requireView().findViewById(R.id.musicOnlineRvGroups);
            // The condition stays false until the fragment, its view and the adapter all exist,
            // and the backend's catalogue fills exactly two groups.
            return groups != null && groups.getAdapter().getItemCount() == 2;
        });
        return activity;
    }

    @Test
    public void onlineTabListsTheServerCatalogueDownloadsAndReturnsTheTrack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity activity = openOnlineTab(app);
        // A one-element array lets the lambda hand back the list it found, since captured locals
        // must be effectively final.
        RecyclerView[] hot = new RecyclerView[1];
        waitFor(() -> {
            OnlineMusicFragment tab = find(activity.getSupportFragmentManager(), OnlineMusicFragment.class);
            hot[0] = tab == null ? null : tab.requireView().findViewById(R.id.recyclerView);
            // Requiring two laid-out children, not just two adapter items, makes sure
            // getChildAt(0) below returns a real row.
            return hot[0] != null && hot[0].getAdapter().getItemCount() == 2 && hot[0].getChildCount() == 2;
        });
        View row = hot[0].getChildAt(0);
        assertEquals("Bright Steps", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());

        // Tapping the row plays it, which downloads it from the server.
        String url = backend.url("media.example") + "/music/pop/bright_steps.wav";
        // getFile gives the cache path before any download. Registering 500 ms of media info for
        // that path gives the shadow player a known source once playback starts.
        File cached = DownloadRepository.Companion.getInstance(app).getFile(url);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached.getPath()), new ShadowMediaPlayer.MediaInfo(500, 0));
        row.findViewById(R.id.layout_content).performClick();
        // Playback only triggers the download; the wait ends when the file is cached, and then its
        // bytes must match the server's copy.
        waitFor(() -> DownloadRepository.Companion.getInstance(app).isCached(url));
        assertArrayEquals(Files.readAllBytes(new File(backend.data, "music/pop/bright_steps.wav").toPath()),
                Files.readAllBytes(cached.toPath()));

        // After the download button and an idle, the cancel button must finish the activity with a
        // music_item. Its title joins the track and the text after the dash, and its path is the
        // cached file.
        row.findViewById(R.id.btn_download).performClick();
        ShadowLooper.idleMainLooper();
        row.findViewById(R.id.btn_cancel).performClick();
        assertTrue(activity.isFinishing());
        MusicItem item = shadowOf(activity).getResultIntent().getParcelableExtra("music_item");
        assertEquals("Bright Steps - Studio B", item.getTitle());
        assertEquals(cached.getPath(), item.getPath());
    }

    /** Back from an opened group shows the groups strip again on its new view. */
    @Test
    public void backFromAnOpenedGroupShowsTheGroupsAgain() throws Exception {
        FragmentActivity activity = openOnlineTab(RuntimeEnvironment.getApplication());
        RecyclerView groups = find(activity.getSupportFragmentManager(), OnlineGroupFragment.class)
                .requireView().findViewById(R.id.musicOnlineRvGroups);
        // Waits for the group rows to be laid out before tapping the first one.
        waitFor(() -> groups.getChildCount() == 2);
        groups.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(find(activity.getSupportFragmentManager(), MusicGroupFragment.class));

        // popBackStack only schedules the transaction, and idling runs it. The group fragment is
        // then looked up again because its view is rebuilt, so the earlier list reference is
        // stale.
        activity.getSupportFragmentManager().popBackStack();
        ShadowLooper.idleMainLooper();
        OnlineGroupFragment online = find(activity.getSupportFragmentManager(), OnlineGroupFragment.class);
        RecyclerView shown = online.requireView().findViewById(R.id.musicOnlineRvGroups);
        waitFor(() -> shown.getChildCount() == 2);
    }

    @Test
    public void trackWithoutCoverShowsNoLoadingSpinner() throws Exception {
        FragmentActivity activity = openOnlineTab(RuntimeEnvironment.getApplication());
        RecyclerView[] hot = new RecyclerView[1];
        waitFor(() -> {
            OnlineMusicFragment tab = find(activity.getSupportFragmentManager(), OnlineMusicFragment.class);
            hot[0] = tab == null ? null : tab.requireView().findViewById(R.id.recyclerView);
            return hot[0] != null && hot[0].getChildCount() == 2;
        });
        // The catalogue's tracks have no cover: the default cover shows, without the spinner.
        assertEquals(View.GONE, hot[0].getChildAt(0).findViewById(R.id.iv_loading).getVisibility());
    }

    @Test
    public void searchFindsTracksOfTheCatalogueInTheLibraryTab() throws Exception {
        FragmentActivity activity = openOnlineTab(RuntimeEnvironment.getApplication());

        // The picker button adds a StickerPickerFragment, which holds the search box and its own
        // results page.
        activity.findViewById(R.id.btnPicker).performClick();
        ShadowLooper.idleMainLooper();
        StickerPickerFragment picker = find(activity.getSupportFragmentManager(), StickerPickerFragment.class);
        // The text goes to the library tab once its page is shown and the page's own delayed
        // search of the (empty) text has run.
        waitFor(() -> find(picker.getChildFragmentManager(), OnlineMusicFragment.class) != null);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        RecyclerView results = find(picker.getChildFragmentManager(), OnlineMusicFragment.class)
                .requireView().findViewById(R.id.recyclerView);
        ((TextView) picker.requireView().findViewById(R.id.edtSearch)).setText("water");
        // getCurrentList is the list last submitted to the adapter. Exactly one catalogue track
        // must match "water".
        OnlineAdapter adapter = (OnlineAdapter) results.getAdapter();
        waitFor(() -> adapter.getCurrentList().size() == 1);
        assertEquals("Still Water", adapter.getCurrentList().get(0).getTitle());
    }

    /** Text typed as soon as the library tab shows stays its search once the page's delayed search has run. */
    @Test
    public void searchTypedRightAwayIsKeptByTheLibraryTab() throws Exception {
        FragmentActivity activity = openOnlineTab(RuntimeEnvironment.getApplication());

        activity.findViewById(R.id.btnPicker).performClick();
        ShadowLooper.idleMainLooper();
        StickerPickerFragment picker = find(activity.getSupportFragmentManager(), StickerPickerFragment.class);
        waitFor(() -> find(picker.getChildFragmentManager(), OnlineMusicFragment.class) != null);
        RecyclerView results = find(picker.getChildFragmentManager(), OnlineMusicFragment.class)
                .requireView().findViewById(R.id.recyclerView);
        ((TextView) picker.requireView().findViewById(R.id.edtSearch)).setText("water");
        // The text is set before the page's delayed search has run. Real-time sleeps give
        // background work time to finish, and each idle flushes what they posted. The 600 ms
        // advance in between fires the delayed search, and the assertion shows the typed text
        // still decides the results.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        OnlineAdapter adapter = (OnlineAdapter) results.getAdapter();
        waitFor(() -> adapter.getCurrentList().size() == 1);
        assertEquals("Still Water", adapter.getCurrentList().get(0).getTitle());
    }

    /**
     * The exact request line the backend records for the effect catalogue, compared against
     * backend.requests.
     */
    private static final String EFFECT_CONFIG =
            "GET /photobundle.northvale.example/videoEditorCo/audio_effect/Config/northvale_audio_effects.json";

    /** MusicSelectActivity.start(activity, 1915104) opens the effect tab. */
    private static FragmentActivity openEffectTab(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        // The "is_effect" extra set to true makes the activity open on its effect tab.
        Intent intent = new Intent(app, MusicSelectActivity.class).putExtra("is_effect", true);
        return Robolectric.buildActivity(MusicSelectActivity.class, intent).setup().get();
    }

    private static View effectPage(FragmentActivity activity) {
        // Throws if the detail fragment is not attached yet, so callers wait or idle before
        // calling it.
        return find(activity.getSupportFragmentManager(), GroupDetailFragment.class).requireView();
    }

    @Test
    public void effectTabListsTheServerCatalogueDownloadsTheTappedEffectAndReturnsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = backend.url("assets.example") + "/videoEditor/audio_effect/boing.wav";
        // Registered before launch. The 1500 ms given here is the duration the returned item must
        // later report as durationRaw.
        File cached = DownloadRepository.Companion.getInstance(app).getFile(url);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached.getPath()), new ShadowMediaPlayer.MediaInfo(1500, 0));

        FragmentActivity activity = openEffectTab(app);
        // An itemLayout view appears only once an effect row is bound.
        waitFor(() -> activity.findViewById(R.id.itemLayout) != null);
        assertTrue(backend.requests.contains(EFFECT_CONFIG));
        TabLayout tabs = effectPage(activity).findViewById(R.id.tabLayout);
        // The served catalogue has a single group, shown as one tab named "Funny".
        assertEquals(1, tabs.getTabCount());
        assertEquals("Funny", tabs.getTabAt(0).getText().toString());

        // Tapping the effect previews it, which downloads it; once cached, "Use" shows.
        activity.findViewById(R.id.itemLayout).performClick();
        View use = activity.findViewById(R.id.useButton);
        // "Use" becomes visible only after the preview download has cached the file.
        waitFor(() -> use.getVisibility() == View.VISIBLE);
        assertArrayEquals(Files.readAllBytes(new File(backend.data, "videoEditor/audio_effect/boing.wav").toPath()),
                Files.readAllBytes(cached.toPath()));
        use.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        MusicItem item = shadowOf(activity).getResultIntent().getParcelableExtra("music_item");
        assertNotNull(item);
        assertEquals("Boing", item.getTitle());
        assertEquals(cached.getPath(), item.getPath());
        assertEquals(1500L, item.getDurationRaw());
    }

    @Test
    public void effectTabKeepsLoadingWhenTheCatalogueIsMissing() throws Exception {
        // A new backend serves an empty temporary directory, so the effect config request finds
        // nothing.
        backend.stop();
        backend = LocalBackend.start(Files.createTempDirectory("no-effects").toFile(), 0);
        FragmentActivity activity = openEffectTab(RuntimeEnvironment.getApplication());
        // First waits until the request has reached the server, then advances the looper so its
        // failure is handled before the page is checked.
        waitFor(() -> backend.requests.contains(EFFECT_CONFIG));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        View page = effectPage(activity);
        assertEquals(0, ((TabLayout) page.findViewById(R.id.tabLayout)).getTabCount());
        // With no catalogue, no tabs are added and the loading view stays visible.
        assertEquals(View.VISIBLE, page.findViewById(R.id.loadingView).getVisibility());
    }

    /** A database left at schema 2 by an older install opens after the upgrade, with its picked tracks and the online tables. */
    @Test
    public void databaseAtSchemaTwoOpensWithItsPickedTracks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Builds the old schema directly with SQLite and sets version 2. try-with-resources closes
        // it before the holder opens the same file name, so the holder's upgrade runs on this
        // data.
        try (SQLiteDatabase old = app.openOrCreateDatabase("template-music-db", 0, null)) {
            old.execSQL("CREATE TABLE `MusicItem` (`path` TEXT NOT NULL, `title` TEXT NOT NULL, `duration` TEXT NOT NULL, `size` TEXT NOT NULL, "
                    + "`albumId` INTEGER NOT NULL, `isFromVideo` INTEGER NOT NULL, `durationRaw` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`path`))");
            old.execSQL("INSERT INTO MusicItem VALUES ('/music/kept.mp3', 'Kept', '0:01', '1 KB', 3, 0, 1500)");
            old.setVersion(2);
        }
        // Queries run on a separate single-thread executor. get() blocks until each finishes and
        // rethrows any failure wrapped in an ExecutionException.
        ExecutorService io = Executors.newSingleThreadExecutor();
        try {
            List<MusicItem> picked = io.submit(() -> DatabaseHolder.Companion.getInstance(app).getDb().musicItemDao().getAllRecord()).get();
            assertEquals("Kept", picked.get(0).getTitle());
            // A count of zero shows the online effect table exists after the upgrade, since
            // querying a missing table would throw.
            assertEquals(0, (int) io.submit(() -> DatabaseHolder.Companion.getInstance(app).getDb().effectOnlineDao().countEffectOnlineGroups()).get());
        } finally {
            // Shutdown sits in finally so the worker thread stops even when an assertion fails.
            io.shutdown();
        }
    }

    @Test
    public void deniedAudioPermissionShowsToastAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // No audio permission is granted in this test.
        MusicSelectActivity activity = Robolectric.buildActivity(MusicSelectActivity.class,
                new Intent(app, MusicSelectActivity.class)).setup().get();
        // The rationale flag is set before the result arrives, so the denial handling sees it as
        // true.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_AUDIO, true);

        // A cancelled request delivers empty arrays; the denial branch still runs.
        activity.onRequestPermissionsResult(1915103, new String[0], new int[0]);

        assertEquals(app.getString(R.string.music_permission_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
