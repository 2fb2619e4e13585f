/*
 * Robolectric tests open CameraActivity from the home screen or from an intent, take a still shot
 * and save it into DCIM/Camera, record and confirm a clip in mode 1, and follow the album
 * thumbnail through PermissionActivity to CGalleryActivity. Most tests grant camera and storage
 * permissions and register StatFs figures for external storage before building the activity.
 * xa.ClickThrottle keeps its last click in a static field, so that field is pushed into the past
 * before each test. The looper clock is also advanced between clicks that must both count.
 */
package com.fenvaro.tucamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;

import com.fenvaro.assemble.activity.MainActivity;
import com.fenvaro.lib.cgallery.activitys.CGalleryActivity;
import com.fenvaro.lib.cgallery.activitys.PermissionActivity;
import com.fenvaro.tucamera.views.record.RecordView;

import org.junit.Before;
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
    /** The click throttle keeps an earlier test's last click; each test's clock starts afresh. */
    @Before
    public void dropLastClick() throws ReflectiveOperationException {
        // setLong with a null receiver writes the static field; half of Long.MIN_VALUE lies far in
        // the past, yet a clock reading minus it still fits in a long, which Long.MIN_VALUE itself
        // would not.
        java.lang.reflect.Field last = xa.ClickThrottle.class.getDeclaredField("lastClick");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
    }

    @Test
    public void cameraButtonOpensCameraAndSavedShotLandsInAlbum() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        // External storage reports 1_000_000 blocks, of which 500_000 are free and available, so
        // there is room to save.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // autod_img starts CameraActivity with cam_camera_mode 0, the mode in which this test's
        // shutter click takes a still picture.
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
        // Saving ends with a toast, so the loop polls up to 200 times, 10 ms apart, about 2 s,
        // before the toast's text is checked.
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

    /** The camera in the given mode (extra cam_camera_mode), its permissions granted, room for a clip. */
    private static CameraActivity openCamera(int mode) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtra("cam_camera_mode", mode);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        return camera;
    }

    /**
     * Dispatches a raw DOWN then UP at (0, 0) instead of performClick, so the view's touch
     * handling runs; advancing the looper clock by 400 ms lets callbacks delayed by the touch run
     * too.
     */
    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    @Test
    public void videoTapStartsAndStopsAClipAndConfirmReportsTheSaveFailure() {
        CameraActivity camera = openCamera(1);
        RecordView view = camera.recordView;
        // In mode 1 the first tap starts a clip and readies the session; a second later the second
        // tap stops it, leaving the session not ready and getSessionInt at 1.
        tap(view.shutterButton);
        assertTrue(camera.isSessionReady());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(view.shutterButton);
        assertFalse(camera.isSessionReady());
        assertEquals(1, camera.getSessionInt());

        // Confirming the clip ends in the save-failure toast, after which the shutter shows again
        // and the save progress bar is gone.
        camera.findViewById(R.id.btn_recording_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(camera.getString(R.string.fenvaro_save_video_failed_dlg_title), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view.shutterButton.getVisibility());
        assertEquals(View.GONE, view.saveProgressBar.getVisibility());
    }

    @Test
    public void cameraOpenedWithoutExtrasOpensTheCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)).setup().get();
        assertNotNull(camera.recordView.camera);
    }

    @Test
    public void albumThumbnailOpensTheGallery() {
        CameraActivity camera = openCamera(0);
        // The thumbnail starts PermissionActivity for a result; building that activity makes it
        // start CGalleryActivity in turn.
        camera.findViewById(R.id.coo_gallery).performClick();
        Intent gallery = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(PermissionActivity.class.getName(), gallery.getComponent().getClassName());

        PermissionActivity router = Robolectric.buildActivity(PermissionActivity.class, gallery).setup().get();
        assertEquals(CGalleryActivity.class.getName(), shadowOf(router).getNextStartedActivity().getComponent().getClassName());
    }
}
