/*
 * Tests the template detail screen against a local server that serves a per-test copy of the
 * collage data, so a test can overwrite a file before the screen downloads it. setUp resets the
 * collage module, copies the data tree, starts the server on that copy and syncs the template
 * list. apply then opens template 1, clicks Apply once it has loaded, and waits for the download
 * to end. apply is public and static because the editor tests reuse it to reach the editor.
 */
package com.fenvaro.collage.template.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import com.fenvaro.assemble.R;
import com.fenvaro.collage.template.ui.edit.CollageTemplateEditActivity;
import com.fenvaro.collage.template.ui.home.CollageTemplateHomeActivityTest;

import java.io.File;
import java.nio.file.Files;

import local.backend.LocalBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CollageTemplateDetailActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LocalBackend backend;
    /**
     * Root of the copied data the server serves; tests may change files under it.
     */
    private File data;

    @Before
    public void setUp() throws Exception {
        CollageTemplateHomeActivityTest.resetCollageModule();
        // A copy of the server's data, so that a test may change what the server holds.
        data = tmp.newFolder("data");
        // A relative path, so the tests must run with the project directory as the working
        // directory.
        File from = new File("stubs/local/backend/data/SimpleCollage");
        // Files.walk lists the root first and every folder before its contents, so each directory
        // is created before the files inside it are copied.
        for (File f : Files.walk(from.toPath()).map(java.nio.file.Path::toFile).toArray(File[]::new)) {
            // Relativizing against the source root keeps the tree's shape under
            // data/SimpleCollage; the root itself maps to data/SimpleCollage.
            File to = new File(data, "SimpleCollage/" + from.toPath().relativize(f.toPath()));
            if (f.isDirectory()) to.mkdirs();
            else Files.copy(f.toPath(), to.toPath());
        }
        // The server is started on the copied folder, so changes made to the copy are what the
        // screen downloads.
        backend = LocalBackend.start(data, 0);
        // Syncs only after the server is up, so the local template list holds template 1 before
        // its detail screen opens.
        CollageTemplateHomeActivityTest.syncFromServer();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Opens the detail of template 1 (identity 101) and taps Apply once it has loaded. */
    public static CollageTemplateDetailActivity apply(Application app) throws Exception {
        // Template id 1 is the row whose identity is 101.
        Intent intent = new Intent(app, CollageTemplateDetailActivity.class).putExtra("arg_template_id", 1L);
        CollageTemplateDetailActivity activity =
                Robolectric.buildActivity(CollageTemplateDetailActivity.class, intent).setup().get();
        Button apply = activity.findViewById(R.id.positiveButton);
        // The label is checked before any click is made.
        assertEquals("Apply", apply.getText().toString());
        // A click before the template has loaded does nothing and leaves the button enabled.
        CollageTemplateHomeActivityTest.waitFor(() -> {
            // The click is retried until the button turns disabled, which marks the start of the
            // download. Because a click is only sent while the button is enabled, a second
            // download is not triggered here.
            if (apply.isEnabled()) apply.performClick();
            return !apply.isEnabled();
        });
        // The button is enabled again once the download ends; the failure test uses this too, so
        // this happens whether the download succeeds or fails.
        CollageTemplateHomeActivityTest.waitFor(apply::isEnabled);
        return activity;
    }

    @Test
    public void applyDownloadsAndUnpacksTheZipThenOpensTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CollageTemplateDetailActivity activity = apply(app);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CollageTemplateEditActivity.class.getName(), next.getComponent().getClassName());
        // Template id 1 maps to identity 101, which names both the zip on the server and the
        // unpack folder.
        assertEquals(101L, next.getLongExtra("arg_template_identity", -1L));
        assertTrue(backend.requests.contains("GET /photo.example/SimpleCollage/templates/resources/r101.zip"));
        File config = new File(app.getExternalFilesDir(null), "templates/101/config.json");
        // The unpacked config starts with the template's 600 by 900 size, followed by its layer
        // list.
        assertTrue(Files.readString(config.toPath()).startsWith("{\"width\": 600, \"height\": 900, \"layers\": ["));
        assertTrue(new File(config.getParentFile(), "ph1.png").isFile());
    }

    @Test
    public void zipNotMatchingItsMd5IsRejected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Three bytes replace the zip on the server, so its MD5 no longer matches the expected
        // one.
        Files.write(new File(data, "SimpleCollage/templates/resources/r101.zip").toPath(), new byte[] {1, 2, 3});
        CollageTemplateDetailActivity activity = apply(app);

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        // The folder is absent, so a rejected download leaves nothing unpacked behind.
        assertFalse(new File(app.getExternalFilesDir(null), "templates/101").exists());
    }
}
