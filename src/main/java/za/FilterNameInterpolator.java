package za;

import android.view.animation.Interpolator;

/** The filter name stays fully shown for the first half of its fade, then fades out. */
public class FilterNameInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return input < 0.5F ? 0.0F : (input - 0.5F) * 2.0F;
    }
}
