package capture;

import com.fenvaro.tucamera.CameraActivity;
import com.fenvaro.tucamera.views.record.RecordView;

import org.lasque.tusdkpulse.core.TuSdkResult;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCamera;

/**
 * A shot came back. With picture preview on ("pref_camera_picture_preview", the default) it is
 * shown with save / edit / share; with it off it is saved at once and the camera goes on.
 */
public final class CaptureListener implements TuCamera.ShotListener {
    private final CameraActivity activity;

    public CaptureListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShotResult(TuSdkResult result) {
        RecordView view = activity.recordView;
        if (view == null || activity.isDestroyed() || result == null || result.image == null) {
            return;
        }
        view.captureResult = result;
        if (view.getPrefBoolean("pref_camera_picture_preview", true)) {
            view.previewBitmap = result.image;
            view.previewImageView.setImageBitmap(result.image);
            view.setPreviewVisible(true);
        } else {
            view.saveImage(result.image);
            if (activity.camera != null) {
                activity.camera.resumePreview();
            }
        }
    }
}
