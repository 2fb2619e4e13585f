package com.fenvaro.music.selector.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import app.database2.DatabaseHolder;
import app.database2.EffectOnlineDao;
import app.music.download.DownloadRepository;
import com.fenvaro.assemble.R;
import com.fenvaro.music.selector.data.EffectOnline;
import com.fenvaro.music.selector.data.EffectOnlineGroup;
import com.fenvaro.music.selector.data.MusicItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MusicSelectActivityTest {

    /** Runs the main looper (and the database threads) until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void effectTabReturnsTheChosenDownloadedEffect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        EffectOnlineDao dao = DatabaseHolder.Companion.getInstance(app).db.effectOnlineDao();
        Thread insert = new Thread(() -> {
            dao.insertGroups(Collections.singletonList(new EffectOnlineGroup(1L, "Funny", 0, "funny.png")));
            dao.insertEffectOnlines(Collections.singletonList(
                    new EffectOnline(7L, "Boing", 1500L, 2048, "", "boing.mp3", "boing.png", 1L)));
        });
        insert.start();
        insert.join();
        File cached = DownloadRepository.Companion.getInstance(app)
                .getFile("https://assets.example/videoEditor/audio_effect/boing.mp3");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[] {1, 2, 3});
        }

        // MusicSelectActivity.start(activity, 1915104) opens the effect tab.
        Intent intent = new Intent(app, MusicSelectActivity.class).putExtra("is_effect", true);
        Activity activity = Robolectric.buildActivity(MusicSelectActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.useButton) != null);

        View use = activity.findViewById(R.id.useButton);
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
    public void deniedAudioPermissionShowsToastAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        MusicSelectActivity activity = Robolectric.buildActivity(MusicSelectActivity.class,
                new Intent(app, MusicSelectActivity.class)).setup().get();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_AUDIO, true);

        // A cancelled request delivers empty arrays; the denial branch still runs.
        activity.onRequestPermissionsResult(1915103, new String[0], new int[0]);

        assertEquals(app.getString(R.string.music_permission_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
