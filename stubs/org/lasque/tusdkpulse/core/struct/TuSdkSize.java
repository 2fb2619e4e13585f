// Stand-in for org.lasque.tusdkpulse.core.struct.TuSdkSize, TuSDK Pulse's width/height pair (vendor
// SDK, not served).
package org.lasque.tusdkpulse.core.struct;

public class TuSdkSize {
    public int width;
    public int height;

    public TuSdkSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static TuSdkSize create(int width, int height) {
        return new TuSdkSize(width, height);
    }

    public int maxSide() {
        return Math.max(width, height);
    }

    public int minSide() {
        return Math.min(width, height);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TuSdkSize && ((TuSdkSize) other).width == width && ((TuSdkSize) other).height == height;
    }

    @Override
    public int hashCode() {
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
