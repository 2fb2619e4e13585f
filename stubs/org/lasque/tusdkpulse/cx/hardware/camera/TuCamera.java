// Stand-in for org.lasque.tusdkpulse.cx.hardware.camera.TuCamera, TuSDK Pulse's camera device API
// (vendor SDK, not served). The device itself is not rebuilt: TuCameraImpl plays it.
package org.lasque.tusdkpulse.cx.hardware.camera;

import android.graphics.PointF;

import org.lasque.tusdkpulse.core.TuSdkResult;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;
import org.lasque.tusdkpulse.core.utils.hardware.InterfaceOrientation;

public interface TuCamera {
    boolean prepare();

    void startPreview();

    void stopPreview();

    void resumePreview();

    void release();

    boolean shotPhoto();

    void rotateCamera();

    CameraConfigs.CameraFacing getFacing();

    CameraConfigs.CameraState getStatus();

    void setCameraListener(TuCameraListener listener);

    void setFullFrame(boolean fullFrame);

    Builder cameraBuilder();

    Params cameraParams();

    Orient cameraOrient();

    Focus cameraFocus();

    Shot cameraShot();

    interface TuCameraListener {
        void onStatusChanged(CameraConfigs.CameraState state, TuCamera camera);
    }

    /** What the device tells about itself. */
    final class Info {
        public boolean canDisableShutterSound;
    }

    interface Builder {
        void setDefaultFacing(CameraConfigs.CameraFacing facing);

        Info getInfo();
    }

    interface Params {
        void setAntibandingMode(CameraConfigs.CameraAntibanding mode);

        void setWhiteBalance(CameraConfigs.CameraWhiteBalance balance);

        boolean canSupportFlash();

        void setFlashMode(CameraConfigs.CameraFlash flash);

        CameraConfigs.CameraFlash getFlashMode();

        void setExposureCompensation(int value);

        int getMaxExposureCompensation();

        int getMinExposureCompensation();
    }

    interface Orient {
        void setOutputImageOrientation(InterfaceOrientation orientation);

        void setHorizontallyMirrorFrontFacingCamera(boolean mirror);
    }

    interface Focus {
        void setFocus(PointF point, FocusCallback callback);
    }

    interface FocusCallback {
        void onFocusResult(boolean success, TuCamera camera);
    }

    interface Shot {
        void setShotListener(ShotListener listener);

        void setDisableCaptureSound(boolean disable);
    }

    interface ShotListener {
        void onShotResult(TuSdkResult result);
    }

    /** Where the camera puts its preview frames. */
    interface SurfaceHolder {
        void onPreviewFrame(android.graphics.Bitmap frame);
    }
}
