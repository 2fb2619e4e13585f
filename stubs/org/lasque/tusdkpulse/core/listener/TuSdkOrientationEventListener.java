// Stand-in for org.lasque.tusdkpulse.core.listener.TuSdkOrientationEventListener, TuSDK Pulse's
// device orientation watcher (vendor SDK, not served): reports changes of the nearest orientation.
package org.lasque.tusdkpulse.core.listener;

import android.content.Context;
import android.view.OrientationEventListener;

import org.lasque.tusdkpulse.core.utils.hardware.InterfaceOrientation;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCamera;

public class TuSdkOrientationEventListener extends OrientationEventListener {
    private TuSdkOrientationDelegate delegate;
    private InterfaceOrientation orientation = InterfaceOrientation.Portrait;

    public TuSdkOrientationEventListener(Context context) {
        super(context);
    }

    public void setDelegate(TuSdkOrientationDelegate delegate, TuCamera camera) {
        this.delegate = delegate;
    }

    public InterfaceOrientation getOrien() {
        return orientation;
    }

    @Override
    public void onOrientationChanged(int angle) {
        if (angle == ORIENTATION_UNKNOWN) {
            return;
        }
        InterfaceOrientation next = InterfaceOrientation.fromDegree(angle);
        if (next != orientation) {
            orientation = next;
            if (delegate != null) {
                delegate.onOrientationChanged(next);
            }
        }
    }

    public interface TuSdkOrientationDelegate {
        void onOrientationChanged(InterfaceOrientation orientation);
    }
}
