// Stand-in for org.lasque.tusdkpulse.core.utils.anim.AnimHelper, TuSDK Pulse's view animations
// (vendor SDK, not served): turns a view upright for the device orientation.
package org.lasque.tusdkpulse.core.utils.anim;

import android.view.View;

import org.lasque.tusdkpulse.core.utils.hardware.InterfaceOrientation;

public final class AnimHelper {
    private AnimHelper() {
    }

    public static void rotateAnimation(View view, InterfaceOrientation orientation, long durationMillis) {
        if (view == null || orientation == null) {
            return;
        }
        view.animate().rotation(-orientation.getDegree()).setDuration(durationMillis).start();
    }
}
