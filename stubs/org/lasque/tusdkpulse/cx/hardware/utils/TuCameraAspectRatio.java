// Stand-in for org.lasque.tusdkpulse.cx.hardware.utils.TuCameraAspectRatio, TuSDK Pulse's preview
// aspect ratio (vendor SDK, not served): a width/height pair reduced to lowest terms.
package org.lasque.tusdkpulse.cx.hardware.utils;

public final class TuCameraAspectRatio {
    public final int width;
    public final int height;

    private TuCameraAspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static TuCameraAspectRatio of(int width, int height) {
        int a = Math.abs(width);
        int b = Math.abs(height);
        while (b != 0) {
            int t = a % b;
            a = b;
            b = t;
        }
        return a == 0 ? new TuCameraAspectRatio(width, height) : new TuCameraAspectRatio(width / a, height / a);
    }

    public float ratio() {
        return height == 0 ? 0.0F : (float) width / height;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TuCameraAspectRatio && ((TuCameraAspectRatio) other).width == width
                && ((TuCameraAspectRatio) other).height == height;
    }

    @Override
    public int hashCode() {
        return width * 31 + height;
    }
}
