/*
 * Robolectric tests for the worker that syncs the sticker configuration and its translated strings
 * into the app database. Each test starts a LocalBackend, runs the worker as WorkManager would,
 * through the application's worker factory, and then reads the stored categories, stickers and
 * strings back through suspending DAO calls made blocking. The factory's static database field is
 * cleared before each test and the backend is stopped after it, so no stored rows or server carry
 * over between tests. The merge test writes per-host files into a temporary folder the backend is
 * started on, syncs twice, and moves the first host's folder away between syncs.
 */
package com.faceunity.fu_ui.data.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.fenvaro.camera.beauty.fu.data.base.db.AppDatabase;
import com.fenvaro.camera.beauty.fu.data.base.entity.sticker.StickerBean;
import com.fenvaro.camera.beauty.fu.data.base.entity.sticker.StickerCategory;

import entity.BundleNameEntry;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import local.backend.LocalBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ConfigFileAnalysisWorkTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LocalBackend backend;

    @Before
    public void resetDatabase() throws Exception {
        // The field is read by reflection and set on a null target, which works only because it is
        // static; for an instance field Field.set would throw. Clearing it before each test keeps
        // an instance from an earlier test out of it.
        Field db = ConfigFileAnalysisWorkFactory.class.getDeclaredField("db");
        db.setAccessible(true);
        db.set(null, null);
    }

    @After
    public void stopBackend() {
        // The backend stays null when a test fails before starting it, so the guard avoids a
        // NullPointerException that would hide the real failure.
        if (backend != null) backend.stop();
    }

    /** Runs the worker as WorkManager builds it: through the application's worker factory. */
    private ListenableWorker.Result run(int attempt) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The fifth argument is the run attempt count, which the retry test varies. Runnable::run
        // makes the background executor run work on the calling thread. The trailing nulls leave
        // out the task executor, worker factory and progress and foreground updaters.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), attempt, 0, Runnable::run, EmptyCoroutineContext.INSTANCE,
                null, null, null, null);
        // The cast throws ClassCastException unless the test application implements
        // Configuration.Provider. Going through its factory makes the worker get the same
        // dependencies it would get in the app.
        ListenableWorker worker = ((Configuration.Provider) app).getWorkManagerConfiguration().getWorkerFactory()
                .createWorkerWithDefaultFallback(app, ConfigFileAnalysisWork.class.getName(), params);
        // get() blocks until the worker's future completes, so every assertion after a run sees
        // the finished sync.
        return worker.startWork().get();
    }

    /** Calls a suspending DAO method and waits for it. */
    @SuppressWarnings("unchecked")
    private static <T> T blocking(Function1<Continuation<Object>, Object> call) throws InterruptedException {
        // Kotlin suspend functions take their Continuation as an extra last parameter when called
        // from Java, so runBlocking passes its own continuation to the DAO call and returns the
        // call's result. T comes from the assignment target or an explicit type witness, and a
        // wrong T fails only where the value is used.
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> call.invoke(continuation));
    }

    private static AppDatabase db() {
        return ConfigFileAnalysisWorkFactory.Companion.database(RuntimeEnvironment.getApplication());
    }

    @Test
    public void syncStoresTheServersConfigAndStrings() throws Exception {
        backend = LocalBackend.start();

        assertTrue(run(0) instanceof ListenableWorker.Result.Success);
        List<StickerCategory> categories = blocking(c -> db().getStickerDao().getCategories(c));
        assertEquals(2, categories.size());
        assertEquals("new", categories.get(0).getName());
        assertFalse(categories.get(1).isNewOrUpdate());
        assertEquals(2, ConfigFileAnalysisWorkTest.<List<StickerBean>>blocking(c -> db().getStickerDao().getAllBeans(c)).size());
        List<BundleNameEntry> strings = blocking(c -> db().getJsonDao().getAll(c));
        assertEquals("Beliebt", strings.get(0).getDe());
        assertEquals("Trending", strings.get(0).getJa());
        // This path is the host name followed by bundles/sticker/config.json, the same layout
        // write() builds under the temporary folder.
        assertTrue(backend.requests.contains("GET /cdn-global.example/bundles/sticker/config.json"));
    }

    private void write(String host, String version, String strings, String config) throws Exception {
        // Files go under a directory named after the host, which mirrors the request path above.
        // The version is written to both version files, so the config and the strings share one
        // version number.
        File dir = new File(folder.getRoot(), host + "/bundles/sticker");
        dir.mkdirs();
        Files.write(new File(dir, "version.txt").toPath(), version.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "strings_version.txt").toPath(), version.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "strings.json").toPath(), strings.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "config.json").toPath(), config.getBytes(StandardCharsets.UTF_8));
    }

    private static String sticker(int id, String category, int order) {
        // For example, sticker(3, "hot", 1) gives stickerId 3 in category hot, bundleName
        // b3.bundle, iconPath i3.png and innerOrder 1, with pro false and userCount 0.
        return "{\"stickerId\":" + id + ",\"categoryName\":\"" + category + "\",\"bundleType\":\"2d\",\"bundleName\":\"b" + id
                + ".bundle\",\"iconPath\":\"i" + id + ".png\",\"pro\":false,\"innerOrder\":" + order + ",\"userCount\":0}";
    }

    @Test
    public void laterSyncFromTheOssCopyMergesByKeyAndKeepsLocalState() throws Exception {
        backend = LocalBackend.start(folder.getRoot(), 0);
        write("cdn-global.example", "3", "[{\"key\":\"hot\",\"names\":{\"en\":\"Hot\"}}]",
                "{\"categories\":[{\"name\":\"hot\",\"title\":\"hot\",\"categoryOrder\":1,\"stickerCount\":1},"
                        + "{\"name\":\"new\",\"title\":\"new\",\"categoryOrder\":0,\"stickerCount\":1}],"
                        + "\"stickers\":[" + sticker(1, "hot", 0) + "," + sticker(2, "new", 0) + "]}");
        assertTrue(run(0) instanceof ListenableWorker.Result.Success);
        StickerBean downloaded = ConfigFileAnalysisWorkTest.<List<StickerBean>>blocking(c -> db().getStickerDao().getAllBeans(c)).get(1); // sticker 1
        // A non-default download status marks local state that the server's copy does not carry,
        // so the second sync can be checked for keeping it.
        downloaded.setDownloadStatus(2);
        blocking(c -> db().getStickerDao().updateBean(downloaded, c));
        // After the first sync the strings table holds only the hot row, so this is the row id the
        // merge must keep.
        int hotId = ConfigFileAnalysisWorkTest.<List<BundleNameEntry>>blocking(c -> db().getJsonDao().getAll(c)).get(0).getId();

        write("cdn-fallback.example", "4", "[{\"key\":\"hot\",\"names\":{\"en\":\"Hot!\"}},{\"key\":\"fresh\",\"names\":{\"en\":\"Fresh\"}}]",
                "{\"categories\":[{\"name\":\"hot\",\"title\":\"hot\",\"categoryOrder\":1,\"stickerCount\":2},"
                        + "{\"name\":\"fresh\",\"title\":\"fresh\",\"categoryOrder\":2,\"stickerCount\":0}],"
                        + "\"stickers\":[" + sticker(1, "hot", 0) + "," + sticker(3, "hot", 1) + "]}");
        // Moving the first host's folder away means the second sync can read version 4 only from
        // the fallback host's copy.
        new File(folder.getRoot(), "cdn-global.example").renameTo(new File(folder.getRoot(), "gone"));

        assertTrue(run(0) instanceof ListenableWorker.Result.Success);
        List<StickerCategory> categories = blocking(c -> db().getStickerDao().getCategories(c));
        assertEquals(2, categories.size());
        assertEquals("hot", categories.get(0).getName());
        assertTrue(categories.get(0).isNewOrUpdate()); // holds the new sticker 3
        assertTrue(categories.get(1).isNewOrUpdate()); // new category
        List<StickerBean> beans = blocking(c -> db().getStickerDao().getAllBeans(c));
        assertEquals(2, beans.size());
        assertEquals(3, beans.get(0).getStickerId());
        assertTrue(beans.get(0).isNewOrUpdate());
        // Sticker 1 is in both configs, and its status of 2 from before the sync is still there,
        // so the merge updated the row without overwriting local fields. Sticker 2 is gone with
        // its category.
        assertEquals(2, beans.get(1).getDownloadStatus());
        List<BundleNameEntry> strings = blocking(c -> db().getJsonDao().getAll(c));
        assertEquals(2, strings.size());
        // The lookup is by key because the test does not rely on the order of the two rows.
        BundleNameEntry hot = strings.get(0).getCharacterUuid().equals("hot") ? strings.get(0) : strings.get(1);
        // An equal id shows the hot entry was updated in place under its key, not deleted and
        // inserted again.
        assertEquals(hotId, hot.getId());
        assertEquals("Hot!", hot.getEn());
    }

    @Test
    public void retriesWhileNeitherHostAnswersThenFails() throws Exception {
        backend = LocalBackend.start(folder.getRoot(), 0);
        // Nothing was written to the folder, so neither host has files. With attempt count 0 the
        // worker asks to retry; with attempt count 3 it gives up, and the count is the only
        // difference between the two runs.
        assertTrue(run(0) instanceof ListenableWorker.Result.Retry);
        assertTrue(run(3) instanceof ListenableWorker.Result.Failure);
    }
}
