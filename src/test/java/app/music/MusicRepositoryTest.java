/*
 * Tests MusicRepository against a LocalBackend started and stopped around each test. loadMusicList
 * is run to completion with runBlocking, while download reports through a DownloadListener as the
 * test pumps the main looper. One test checks that a downloaded track is cached and that a later
 * repository reads the stored list without any request. The other overwrites a track's expected
 * MD5 and checks the file is then not cached.
 */
package app.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.videoeditor.data.DownloadListener;
import com.fenvaro.editor.simple.data.MusicModel;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import local.backend.LocalBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The simple editor's music list (music_config_m4a.json) and its MD5-checked track cache. */
@RunWith(RobolectricTestRunner.class)
public class MusicRepositoryTest {
    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = LocalBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @SuppressWarnings("unchecked")
    private static List<MusicModel> load(MusicRepository repository) throws Exception {
        // Calls the suspend function from Java through BuildersKt.runBlocking: the lambda hands
        // the continuation straight on, and the untyped result is cast to the list.
        return (List<MusicModel>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> repository.loadMusicList(continuation));
    }

    /** Downloads the track and runs the main looper until the listener hears the outcome. */
    private static String download(MusicRepository repository, MusicModel model) throws Exception {
        // A one-element array lets the anonymous listener hand its result out; success stores the
        // path, failure stores "failed", and progress is ignored.
        String[] result = new String[1];
        repository.download(model, new DownloadListener() {
            @Override public void onDownloadSuccess(String savePath) { result[0] = savePath; }
            @Override public void onDownloadFailed(int code, String msg) { result[0] = "failed"; }
            @Override public void onDownloadProgress(int progress) { }
        });
        // Waits at most 300 passes of an idle plus a 20 ms sleep, about six seconds, and returns
        // null if neither callback ran.
        for (int i = 0; i < 300 && result[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return result[0];
    }

    @Test
    public void listComesFromTheServerAndADownloadedTrackIsCached() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MusicRepository repository = new MusicRepository(app);
        List<MusicModel> list = load(repository);
        assertEquals(2, list.size());
        MusicModel model = list.get(0);
        assertEquals("/videoEditorCo/simple_editor/music/morning_light.wav", model.getFileUrl());
        assertNull(repository.getCachedPath(model));

        String path = download(repository, model);
        assertEquals(path, repository.getCachedPath(model));
        // The backend's data directory holds the file under the model's fileUrl, so the cached
        // copy must match the served bytes exactly.
        assertArrayEquals(Files.readAllBytes(new File(backend.data, model.getFileUrl()).toPath()),
                Files.readAllBytes(new File(path).toPath()));

        // The saved config is read again without the server.
        backend.requests.clear();
        assertEquals(2, load(new MusicRepository(app)).size());
        assertTrue(backend.requests.isEmpty());
    }

    @Test
    public void trackNotMatchingItsMd5IsNotCached() throws Exception {
        MusicRepository repository = new MusicRepository(RuntimeEnvironment.getApplication());
        MusicModel model = load(repository).get(1);
        // The model's expected MD5 is overwritten before the download, so the check runs against
        // this value rather than the catalogue's.
        model.setFileMd5("00000000000000000000000000000000");

        assertNotNull(download(repository, model));
        assertNull(repository.getCachedPath(model));
        // The logged request ends in the model's fileUrl, showing the file was fetched and the
        // missing cache entry is not from a skipped download.
        assertTrue(backend.requests.contains("GET /media.example" + model.getFileUrl()));
    }
}
