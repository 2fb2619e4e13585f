package wa;

import org.lasque.tusdkpulse.cx.hardware.utils.TuCameraAspectRatio;

/** The preview's new ratio, for the session's output. */
public final class PreviewRatioEvent {
    public final TuCameraAspectRatio ratio;

    public PreviewRatioEvent(TuCameraAspectRatio ratio, Object unused) {
        this.ratio = ratio;
    }
}
