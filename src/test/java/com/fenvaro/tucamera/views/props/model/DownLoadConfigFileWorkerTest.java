/*
 * Runs DownLoadConfigFileWorker synchronously against a LocalBackend, asking for the face and hair
 * configs under one base URL. The tests check which JSON files land in the propsSticker folder,
 * the version saved in shared preferences, and which requests the backend logged.
 */
package com.fenvaro.tucamera.views.props.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.UUID;

import kotlin.coroutines.EmptyCoroutineContext;
import local.backend.LocalBackend;
import storage.StorageUtils;

@RunWith(RobolectricTestRunner.class)
public class DownLoadConfigFileWorkerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LocalBackend backend;
    private File props;

    /** The server holds a copy of stubs/local/backend/data/props (face 30, hair 24), which a test may change. */
    @Before
    public void startServer() throws Exception {
        File data = tmp.newFolder("data");
        props = new File(data, "props");
        props.mkdirs();
        for (File f : new File("stubs/local/backend/data/props").listFiles()) {
            Files.copy(f.toPath(), new File(props, f.getName()).toPath());
        }
        // Port 0 lets a free port be chosen; backend.url then gives the address to request.
        backend = LocalBackend.start(data, 0);
    }

    @After
    public void stopServer() {
        backend.stop();
    }

    private ListenableWorker.Result run(Context context) {
        String base = backend.url("stickers") + "/props/";
        Data input = new Data.Builder()
                .putStringArray("DOWNLOAD_PATH", new String[]{base})
                .putStringArray("TYPES", new String[]{"face", "hair"})
                .build();
        // The parameters are built by hand with no tags, a same-thread executor and nulls for the
        // remaining services, and doWork() is called directly, so the worker runs on the test
        // thread without WorkManager.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), input, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, 0, Runnable::run, EmptyCoroutineContext.INSTANCE,
                null, null, null, null);
        return new DownLoadConfigFileWorker(context, params).doWork();
    }

    @Test
    public void downloadsNewerConfigsAndSkipsCurrentOnes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(run(context) instanceof ListenableWorker.Result.Success);
        File dir = new File(StorageUtils.getStoragePath(context), "propsSticker");
        assertEquals("{\"stickers\":[1,2]}\n", new String(Files.readAllBytes(new File(dir, "face.json").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(dir, "hair.json").exists()); // absent file is fetched even at the stored version
        assertEquals(30, context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("face", 0));

        // Clearing the log leaves only the second run's requests for the next assertion.
        backend.requests.clear();
        assertTrue(run(context) instanceof ListenableWorker.Result.Success);
        assertEquals(Collections.singletonList("GET /stickers/props/versions.json"), backend.requests); // both up to date
    }

    @Test
    public void failsWhenAConfigCannotBeDownloaded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // versions.json now announces hair 25 while the server's hair.json is deleted, so the hair
        // download fails; the run must report Failure and leave no hair.json locally.
        Files.write(new File(props, "versions.json").toPath(), "{\"face\":30,\"hair\":25}".getBytes(StandardCharsets.UTF_8));
        assertTrue(new File(props, "hair.json").delete());

        assertTrue(run(context) instanceof ListenableWorker.Result.Failure);
        assertFalse(new File(new File(StorageUtils.getStoragePath(context), "propsSticker"), "hair.json").exists());
    }
}
