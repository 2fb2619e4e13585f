// Stand-in for org.lasque.tusdkpulse.core.utils.hardware.InterfaceOrientation, TuSDK Pulse's screen
// orientation (vendor SDK, not served): the four orientations and their degrees.
package org.lasque.tusdkpulse.core.utils.hardware;

public enum InterfaceOrientation {
    Portrait(0), LandscapeLeft(90), PortraitUpsideDown(180), LandscapeRight(270);

    private final int degree;

    InterfaceOrientation(int degree) {
        this.degree = degree;
    }

    public int getDegree() {
        return degree;
    }

    /** The orientation nearest to a sensor angle in degrees. */
    public static InterfaceOrientation fromDegree(int angle) {
        int normal = ((angle % 360) + 360) % 360;
        int index = ((normal + 45) / 90) % 4;
        return values()[index];
    }
}
