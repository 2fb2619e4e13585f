package com.fenvaro.assemble;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import local.backend.LocalBackend;
import local.keystore.AndroidKeyStoreProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The start command (see README): runs the program under Robolectric. The Application named in the
 * manifest is created, the launcher (or the activity named in -Dstart.args, followed by key=value
 * string extras) is launched with the manifest's permissions granted, run to idle, and every activity
 * it starts is followed. The last window's view tree and a PNG of it are written to target/start/.
 * The local backend (stubs/local/backend) runs from before the Application is created to the end.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {
    private static LocalBackend backend;

    @BeforeClass
    public static void startBackend() throws IOException {
        backend = LocalBackend.start();
        // The account session's encrypted store keeps its key in the (stand-in) Android key store.
        AndroidKeyStoreProvider.install();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] args = System.getProperty("start.args", "").trim().split("\\s+");
        grantManifestPermissions(app);
        testing.Singletons.resetWorkManager(); // names the app's default process, as Android does: WorkManager runs work there
        testing.Singletons.startStartupProvider();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String first = args.length > 0 && !args[0].isEmpty() && !args[0].contains("=")
                ? args[0] : "com.fenvaro.assemble.activity.LaunchActivity";
        intent.setComponent(new ComponentName(app, first));
        for (String arg : args) {
            int eq = arg.indexOf('=');
            if (eq > 0) intent.putExtra(arg.substring(0, eq), arg.substring(eq + 1));
        }
        File out = new File(System.getProperty("build.dir", "target"), "start");
        out.mkdirs();
        StringBuilder log = new StringBuilder();
        Activity shown = null;
        for (int hop = 0; intent != null && hop < 8; hop++) {
            log.append("start ").append(intent).append('\n');
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            // Let background loads (Glide) post their results before the window is written; the
            // main looper's clock moves on with them, so delayed posts run too.
            for (int i = 0; i < 20; i++) {
                ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }
            shown = controller.get();
            intent = shadowOf(shown).getNextStartedActivity();
            if (intent != null && intent.getComponent() == null) {
                log.append("not followed (no component): ").append(intent).append('\n');
                intent = null;
            }
        }
        View root = shown.getWindow().getDecorView();
        StringBuilder tree = new StringBuilder(shown.getClass().getName()).append('\n');
        dump(root, 0, tree);
        Files.write(new File(out, "view-tree.txt").toPath(), tree.toString().getBytes(StandardCharsets.UTF_8));
        Files.write(new File(out, "activities.txt").toPath(), log.toString().getBytes(StandardCharsets.UTF_8));
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream png = new FileOutputStream(new File(out, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println(log + "view tree and PNG written to " + out.getAbsolutePath());
    }

    static void grantManifestPermissions(Application app) throws PackageManager.NameNotFoundException {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) shadowOf(app).grantPermissions(info.requestedPermissions);
    }

    static void dump(View v, int depth, StringBuilder sb) {
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            String name;
            try {
                name = v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                name = "0x" + Integer.toHexString(v.getId());
            }
            sb.append(" id/").append(name);
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v.getVisibility() != View.VISIBLE) sb.append(v.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, sb);
        }
    }
}
