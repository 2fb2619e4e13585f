/*
 * Drives the home's preview, share, zoom and settings screens, passing file paths between them as
 * intent extras. The first test chains preview, share and zoom, then checks that backing out of
 * share also finishes the preview under it. The second switches the camera-mode setting through
 * the settings list and sees the home start the camera. The third writes a real JPEG, saves it
 * from the preview and reads the saved copy back. Files come from a JUnit temporary-folder rule,
 * so every test gets fresh ones.
 */
package com.fenvaro.assemble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.fenvaro.assemble.R;
import com.fenvaro.assemble.TuApplication;
import com.fenvaro.tucamera.CameraActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The BeautyCam home's own screens: share (closing the captured-photo preview) and the settings. */
@RunWith(RobolectricTestRunner.class)
public class AssembleScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void shareSendsThePhotoZoomsItAndClosesThePreviewBeneath() throws IOException {
        // An empty file is enough here, because this path is only passed along and never decoded.
        File photo = tmp.newFile("shot.jpg");
        // The preview is built first so it already exists when the share screen's back press
        // should finish it too.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class,
                new Intent(app, PreviewActivity.class).putExtra("camera", photo.getPath())).setup().get();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent(app, ShareActivity.class).putExtra("file", photo.getPath())).setup().get();
        share.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        // The share button starts a chooser, and the actual send intent is nested inside it under
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI carries the file path encoded in its last segment, so the segment is
        // decoded before it is compared with the path.
        assertEquals(photo.getPath(), Uri.decode(stream.getLastPathSegment()));
        share.findViewById(R.id.img_share).performClick();
        Intent zoom = shadowOf(share).getNextStartedActivity();
        assertEquals(photo.getPath(), zoom.getStringExtra("file"));
        // Building the zoom screen from the captured intent checks that it sets up from the "file"
        // extra it was given.
        Robolectric.buildActivity(SharingCameraActivity.class, zoom).setup();

        assertFalse(preview.isFinishing());
        share.onBackPressed();
        // Idles the main looper so work posted by the back press, such as finishing the preview,
        // runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(share.isFinishing());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void cameraModeSettingOpensTheCameraWhenTheHomeStarts() {
        // Camera and storage are granted so the home can open the camera directly once the flag is
        // set, without asking first.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingCameraActivity settings = Robolectric.buildActivity(SettingCameraActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = settings.findViewById(android.R.id.list);
        assertNotNull(list);
        // A Robolectric list view has no child rows until populateItems lays them out, so the item
        // click would otherwise find nothing.
        shadowOf(list).populateItems();
        // The flag starts false, so the change seen after the click comes from tapping the first
        // row.
        assertFalse(TuApplication.getInstance().getSysPreviewFlag("Camera_Mode"));
        shadowOf(list).performItemClick(0);
        assertTrue(TuApplication.getInstance().getSysPreviewFlag("Camera_Mode"));

        // The home is built after the flag is set, so it reads the flag while starting up and
        // opens the camera at once.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent camera = shadowOf(home).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
    }

    @Test
    public void saveWritesTheJpegIntoPicturesAndOpensTheShareScreenOnIt() throws IOException {
        File photo = tmp.newFile("shot2.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8 by 8 bitmap compressed to JPEG makes a decodable file whose width the saved
            // copy must keep.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class,
                new Intent(app, PreviewActivity.class).putExtra("camera", photo.getPath())).setup().get();
        preview.findViewById(R.id.conserve_camera).performClick();
        Intent share = shadowOf(preview).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen receives the saved copy's path rather than the original's, which is how
        // the test finds the output file.
        File saved = new File(share.getStringExtra("file"));
        assertEquals("BeautyCam", saved.getParentFile().getName());
        // Decoding the saved file at width 8 shows that image bytes were written, not just that an
        // empty file was created.
        assertEquals(8, BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }
}
