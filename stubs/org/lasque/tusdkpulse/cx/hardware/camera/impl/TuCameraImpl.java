// Stand-in for org.lasque.tusdkpulse.cx.hardware.camera.impl.TuCameraImpl, the TuSDK Pulse camera
// (vendor SDK over the device camera; neither is rebuilt here). It keeps the settings it is given,
// moves through the states a camera reports, and for a shot hands back a plain picture of the
// preview size (one solid colour per facing) so that the app's own code saves and shows it.
package org.lasque.tusdkpulse.cx.hardware.camera.impl;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import org.lasque.tusdkpulse.core.TuSdkResult;
import org.lasque.tusdkpulse.core.exif.ExifInterface;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;
import org.lasque.tusdkpulse.core.utils.hardware.InterfaceOrientation;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCamera;

public class TuCameraImpl implements TuCamera, TuCamera.Builder, TuCamera.Params, TuCamera.Orient,
        TuCamera.Focus, TuCamera.Shot {
    static final int PREVIEW_WIDTH = 720;
    static final int PREVIEW_HEIGHT = 960;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Info info = new Info();
    private SurfaceHolder surfaceHolder;
    private TuCameraListener listener;
    private ShotListener shotListener;
    private CameraConfigs.CameraState state = CameraConfigs.CameraState.STOP;
    private CameraConfigs.CameraFacing facing = CameraConfigs.CameraFacing.Back;
    private CameraConfigs.CameraFlash flash = CameraConfigs.CameraFlash.Off;
    private InterfaceOrientation outputOrientation = InterfaceOrientation.Portrait;
    private int exposure;
    private boolean prepared;

    public void setSurfaceHolder(SurfaceHolder holder) {
        this.surfaceHolder = holder;
    }

    @Override
    public boolean prepare() {
        // Opening always succeeds in this stub, since there is no device behind it; a real camera
        // can fail to open.
        prepared = true;
        return true;
    }

    @Override
    public void startPreview() {
        if (!prepared || state == CameraConfigs.CameraState.START_PREVIEW) {
            return;
        }
        setState(CameraConfigs.CameraState.START);
        setState(CameraConfigs.CameraState.START_PREVIEW);
        if (surfaceHolder != null) {
            surfaceHolder.onPreviewFrame(picture());
        }
    }

    @Override
    public void stopPreview() {
        if (state != CameraConfigs.CameraState.STOP) {
            setState(CameraConfigs.CameraState.STOP);
        }
    }

    @Override
    public void resumePreview() {
        if (state == CameraConfigs.CameraState.CAPTURED) {
            setState(CameraConfigs.CameraState.START_PREVIEW);
        }
    }

    @Override
    public void release() {
        stopPreview();
        listener = null;
        shotListener = null;
        prepared = false;
    }

    /** False unless the preview runs. The result reaches the shot listener on the main thread. */
    @Override
    public boolean shotPhoto() {
        if (state != CameraConfigs.CameraState.START_PREVIEW) {
            return false;
        }
        setState(CameraConfigs.CameraState.CAPTURING);
        final TuSdkResult result = new TuSdkResult();
        result.image = picture();
        result.metadata = new ExifInterface();
        main.post(() -> {
            setState(CameraConfigs.CameraState.CAPTURED);
            if (shotListener != null) {
                shotListener.onShotResult(result);
            }
        });
        return true;
    }

    private Bitmap picture() {
        boolean portrait = outputOrientation == InterfaceOrientation.Portrait
                || outputOrientation == InterfaceOrientation.PortraitUpsideDown;
        Bitmap bitmap = Bitmap.createBitmap(portrait ? PREVIEW_WIDTH : PREVIEW_HEIGHT,
                portrait ? PREVIEW_HEIGHT : PREVIEW_WIDTH, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(facing == CameraConfigs.CameraFacing.Front ? Color.rgb(200, 160, 140) : Color.rgb(90, 120, 150));
        return bitmap;
    }

    private void setState(CameraConfigs.CameraState next) {
        state = next;
        if (listener != null) {
            listener.onStatusChanged(next, this);
        }
    }

    @Override
    public void rotateCamera() {
        facing = facing == CameraConfigs.CameraFacing.Front ? CameraConfigs.CameraFacing.Back : CameraConfigs.CameraFacing.Front;
        if (state == CameraConfigs.CameraState.START_PREVIEW) {
            setState(CameraConfigs.CameraState.START);
            setState(CameraConfigs.CameraState.START_PREVIEW);
        }
    }

    @Override
    public CameraConfigs.CameraFacing getFacing() {
        return facing;
    }

    @Override
    public CameraConfigs.CameraState getStatus() {
        return state;
    }

    @Override
    public void setCameraListener(TuCameraListener cameraListener) {
        this.listener = cameraListener;
    }

    /**
     * The flag is ignored here, and so are antibanding, white balance, front mirroring and the
     * capture-sound switch below; a real camera applies these settings.
     */
    @Override
    public void setFullFrame(boolean fullFrame) {
    }

    @Override
    public Builder cameraBuilder() {
        return this;
    }

    @Override
    public Params cameraParams() {
        return this;
    }

    @Override
    public Orient cameraOrient() {
        return this;
    }

    @Override
    public Focus cameraFocus() {
        return this;
    }

    @Override
    public Shot cameraShot() {
        return this;
    }

    @Override
    public void setDefaultFacing(CameraConfigs.CameraFacing defaultFacing) {
        this.facing = defaultFacing;
    }

    @Override
    public Info getInfo() {
        return info;
    }

    @Override
    public void setAntibandingMode(CameraConfigs.CameraAntibanding mode) {
    }

    @Override
    public void setWhiteBalance(CameraConfigs.CameraWhiteBalance balance) {
    }

    /** The back camera has a flash, the front one has none. */
    @Override
    public boolean canSupportFlash() {
        // The answer depends only on the facing in this stub; a real camera asks its hardware
        // whether it has a flash.
        return facing == CameraConfigs.CameraFacing.Back;
    }

    @Override
    public void setFlashMode(CameraConfigs.CameraFlash flashMode) {
        this.flash = flashMode;
    }

    @Override
    public CameraConfigs.CameraFlash getFlashMode() {
        return flash;
    }

    @Override
    public void setExposureCompensation(int value) {
        this.exposure = Math.max(getMinExposureCompensation(), Math.min(getMaxExposureCompensation(), value));
    }

    @Override
    public int getMaxExposureCompensation() {
        // The range is fixed at -12 to 12 in this stub; a real camera reports its own device's
        // exposure range.
        return 12;
    }

    @Override
    public int getMinExposureCompensation() {
        return -12;
    }

    @Override
    public void setOutputImageOrientation(InterfaceOrientation orientation) {
        this.outputOrientation = orientation;
    }

    @Override
    public void setHorizontallyMirrorFrontFacingCamera(boolean mirror) {
    }

    @Override
    public void setFocus(PointF point, FocusCallback callback) {
        if (callback != null) {
            // Reports success on a later main-thread turn for any point, without focusing
            // anything; a real camera reports whether focusing at that point worked.
            main.post(() -> callback.onFocusResult(true, this));
        }
    }

    @Override
    public void setShotListener(ShotListener shot) {
        this.shotListener = shot;
    }

    @Override
    public void setDisableCaptureSound(boolean disable) {
    }
}
