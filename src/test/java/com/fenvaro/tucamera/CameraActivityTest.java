package com.fenvaro.tucamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;

import com.fenvaro.assemble.activity.MainActivity;
import com.fenvaro.tucamera.views.record.RecordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Home's Camera button opens the TuSDK camera; a shot is previewed and saved into the album. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    @Test
    public void cameraButtonOpensCameraAndSavedShotLandsInAlbum() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(com.fenvaro.assemble.R.id.autod_img).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(0, open.getIntExtra("cam_camera_mode", -1));

        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        RecordView view = camera.recordView;
        view.shutterButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, view.previewImageLayout.getVisibility());
        assertNotNull(view.previewBitmap);

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // past the click throttle
        camera.findViewById(R.id.lsq_saveImageButton).performClick();
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(app.getString(R.string.fenvaro_results_page_save_complete), ShadowToast.getTextOfLatestToast());
        File[] shots = album.listFiles((dir, name) -> name.startsWith("IMG_") && name.endsWith(".jpg"));
        assertEquals(1, shots.length);
        ExifInterface exif = new ExifInterface(shots[0].getAbsolutePath());
        assertNotNull(exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL));
        assertTrue(exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0) > 0);
    }
}
