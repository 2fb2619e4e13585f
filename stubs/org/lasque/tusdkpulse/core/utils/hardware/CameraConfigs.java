// Stand-in for org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs, TuSDK Pulse's camera setting
// enums (vendor SDK, not served).
package org.lasque.tusdkpulse.core.utils.hardware;

public final class CameraConfigs {
    private CameraConfigs() {
    }

    public enum CameraFacing { Back, Front }

    public enum CameraFlash { Off, Auto, On, Always, Torch }

    public enum CameraAntibanding { Auto, Off, RATE_50HZ, RATE_60HZ }

    public enum CameraWhiteBalance { Auto }

    public enum CameraState { STOP, START, START_PREVIEW, CAPTURING, CAPTURED }
}
