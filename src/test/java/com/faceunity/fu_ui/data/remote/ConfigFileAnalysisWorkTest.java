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
import com.sun.net.httpserver.HttpServer;

import entity.BundleNameEntry;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ConfigFileAnalysisWorkTest {
    private HttpServer server;
    /** Files per host ("cdn", "oss"), by path under bundles/sticker/. */
    private final Map<String, Map<String, String>> hosts = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        Field db = ConfigFileAnalysisWorkFactory.class.getDeclaredField("db");
        db.setAccessible(true);
        db.set(null, null);
        hosts.put("cdn", new HashMap<>());
        hosts.put("oss", new HashMap<>());
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String[] path = exchange.getRequestURI().getPath().split("/bundles/sticker/");
            String body = hosts.get(path[0].substring(1)).get(path[1]);
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
            if (body != null) exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        String base = "http://localhost:" + server.getAddress().getPort();
        System.setProperty("backend.cdn-global.example", base + "/cdn");
        System.setProperty("backend.cdn-fallback.example", base + "/oss");
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("backend.cdn-global.example");
        System.clearProperty("backend.cdn-fallback.example");
    }

    private void serve(String host, String version, String strings, String config) {
        Map<String, String> files = hosts.get(host);
        files.put("version.txt", version);
        files.put("strings_version.txt", version);
        files.put("strings.json", strings);
        files.put("config.json", config);
    }

    /** Runs the worker as WorkManager builds it: through the application's worker factory. */
    private ListenableWorker.Result run(int attempt) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), attempt, 0, Runnable::run, EmptyCoroutineContext.INSTANCE,
                null, null, null, null);
        ListenableWorker worker = ((Configuration.Provider) app).getWorkManagerConfiguration().getWorkerFactory()
                .createWorkerWithDefaultFallback(app, ConfigFileAnalysisWork.class.getName(), params);
        return worker.startWork().get();
    }

    /** Calls a suspending DAO method and waits for it. */
    @SuppressWarnings("unchecked")
    private static <T> T blocking(Function1<Continuation<Object>, Object> call) throws InterruptedException {
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> call.invoke(continuation));
    }

    private static String sticker(int id, String category, int order) {
        return "{\"stickerId\":" + id + ",\"categoryName\":\"" + category + "\",\"bundleType\":\"2d\",\"bundleName\":\"b" + id
                + ".bundle\",\"iconPath\":\"i" + id + ".png\",\"pro\":false,\"innerOrder\":" + order + ",\"userCount\":0}";
    }

    @Test
    public void firstSyncStoresTheCdnConfigAndStrings() throws Exception {
        serve("cdn", "3", "[{\"key\":\"hot\",\"names\":{\"en\":\"Hot\",\"de\":\"Heiss\"}}]",
                "{\"categories\":[{\"name\":\"hot\",\"title\":\"hot\",\"categoryOrder\":1,\"stickerCount\":1},"
                        + "{\"name\":\"new\",\"title\":\"new\",\"categoryOrder\":0,\"stickerCount\":1}],"
                        + "\"stickers\":[" + sticker(1, "hot", 0) + "," + sticker(2, "new", 0) + "]}");

        assertTrue(run(0) instanceof ListenableWorker.Result.Success);
        AppDatabase db = ConfigFileAnalysisWorkFactory.Companion.database(RuntimeEnvironment.getApplication());
        List<StickerCategory> categories =  blocking(c -> db.getStickerDao().getCategories(c));
        assertEquals(2, categories.size());
        assertEquals("new", categories.get(0).getName());
        assertFalse(categories.get(1).isNewOrUpdate());
        assertEquals(2, this.<List<StickerBean>>blocking(c -> db.getStickerDao().getAllBeans(c)).size());
        List<BundleNameEntry> strings = blocking(c -> db.getJsonDao().getAll(c));
        assertEquals("Heiss", strings.get(0).getDe());
        assertEquals("Hot", strings.get(0).getJa());
    }

    @Test
    public void laterSyncFromTheOssCopyMergesByKeyAndKeepsLocalState() throws Exception {
        firstSyncStoresTheCdnConfigAndStrings();
        AppDatabase db = ConfigFileAnalysisWorkFactory.Companion.database(RuntimeEnvironment.getApplication());
        StickerBean downloaded = this.<List<StickerBean>>blocking(c -> db.getStickerDao().getAllBeans(c)).get(1); // sticker 1
        downloaded.setDownloadStatus(2);
        blocking(c -> db.getStickerDao().updateBean(downloaded, c));
        int hotId = this.<List<BundleNameEntry>>blocking(c -> db.getJsonDao().getAll(c)).get(0).getId();

        hosts.get("cdn").clear();
        serve("oss", "4", "[{\"key\":\"hot\",\"names\":{\"en\":\"Hot!\"}},{\"key\":\"fresh\",\"names\":{\"en\":\"Fresh\"}}]",
                "{\"categories\":[{\"name\":\"hot\",\"title\":\"hot\",\"categoryOrder\":1,\"stickerCount\":2},"
                        + "{\"name\":\"fresh\",\"title\":\"fresh\",\"categoryOrder\":2,\"stickerCount\":0}],"
                        + "\"stickers\":[" + sticker(1, "hot", 0) + "," + sticker(3, "hot", 1) + "]}");

        assertTrue(run(0) instanceof ListenableWorker.Result.Success);
        List<StickerCategory> categories = blocking(c -> db.getStickerDao().getCategories(c));
        assertEquals(2, categories.size());
        assertEquals("hot", categories.get(0).getName());
        assertTrue(categories.get(0).isNewOrUpdate()); // holds the new sticker 3
        assertTrue(categories.get(1).isNewOrUpdate()); // new category
        List<StickerBean> beans = blocking(c -> db.getStickerDao().getAllBeans(c));
        assertEquals(2, beans.size());
        assertEquals(3, beans.get(0).getStickerId());
        assertTrue(beans.get(0).isNewOrUpdate());
        assertEquals(2, beans.get(1).getDownloadStatus());
        List<BundleNameEntry> strings = blocking(c -> db.getJsonDao().getAll(c));
        assertEquals(2, strings.size());
        BundleNameEntry hot = strings.get(0).getCharacterUuid().equals("hot") ? strings.get(0) : strings.get(1);
        assertEquals(hotId, hot.getId());
        assertEquals("Hot!", hot.getEn());
    }

    @Test
    public void retriesWhileNeitherHostAnswersThenFails() throws Exception {
        assertTrue(run(0) instanceof ListenableWorker.Result.Retry);
        assertTrue(run(3) instanceof ListenableWorker.Result.Failure);
    }
}
