package com.fenvaro.tucamera.views.props.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kotlin.coroutines.EmptyCoroutineContext;
import storage.StorageUtils;

@RunWith(RobolectricTestRunner.class)
public class DownLoadConfigFileWorkerTest {
    private HttpServer server;
    private final Map<String, String> files = new HashMap<>();
    private final List<String> requested = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/props/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/props/".length());
            requested.add(name);
            String body = files.get(name);
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
            if (body != null) exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private ListenableWorker.Result run(Context context) {
        String base = "http://localhost:" + server.getAddress().getPort() + "/props/";
        Data input = new Data.Builder()
                .putStringArray("DOWNLOAD_PATH", new String[]{base})
                .putStringArray("TYPES", new String[]{"face", "hair"})
                .build();
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), input, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, 0, Runnable::run, EmptyCoroutineContext.INSTANCE,
                null, null, null, null);
        return new DownLoadConfigFileWorker(context, params).doWork();
    }

    @Test
    public void downloadsNewerConfigsAndSkipsCurrentOnes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        files.put("versions.json", "{\"face\":30,\"hair\":24}");
        files.put("face.json", "{\"stickers\":[1,2]}");
        files.put("hair.json", "{\"stickers\":[3]}");

        assertTrue(run(context) instanceof ListenableWorker.Result.Success);
        File dir = new File(StorageUtils.getStoragePath(context), "propsSticker");
        assertEquals("{\"stickers\":[1,2]}", new String(Files.readAllBytes(new File(dir, "face.json").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(dir, "hair.json").exists()); // absent file is fetched even at the stored version
        assertEquals(30, context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("face", 0));

        requested.clear();
        assertTrue(run(context) instanceof ListenableWorker.Result.Success);
        assertEquals(Collections.singletonList("versions.json"), requested); // both up to date
    }

    @Test
    public void failsWhenAConfigCannotBeDownloaded() {
        Context context = RuntimeEnvironment.getApplication();
        files.put("versions.json", "{\"face\":30,\"hair\":25}");
        files.put("face.json", "{}");

        assertTrue(run(context) instanceof ListenableWorker.Result.Failure);
        assertFalse(new File(new File(StorageUtils.getStoragePath(context), "propsSticker"), "hair.json").exists());
    }
}
