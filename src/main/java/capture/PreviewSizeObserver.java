/*
 * Keeps the camera session's aspect ratio in step with the observed preview size, converting width
 * and height through TuCameraAspectRatio.of. A null size or a session that is not yet set is
 * ignored.
 */
package capture;

import android.util.Size;

import androidx.lifecycle.Observer;

import com.fenvaro.tucamera.CameraActivity;

import org.lasque.tusdkpulse.cx.hardware.utils.TuCameraAspectRatio;

/** A new preview size: the session records with its ratio. */
public final class PreviewSizeObserver implements Observer<Size> {
    private final CameraActivity activity;

    public PreviewSizeObserver(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Size size) {
        if (size != null && activity.cameraSession != null) {
            activity.cameraSession.ratio = TuCameraAspectRatio.of(size.getWidth(), size.getHeight());
        }
    }
}
