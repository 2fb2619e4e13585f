package xa;

import android.os.SystemClock;

/** True for a click within the window (500 ms unless given) of the last one let through. */
public final class ClickThrottle {
    static final long WINDOW_MILLIS = 500L;
    private static long lastClick = Long.MIN_VALUE / 2;

    private ClickThrottle() {
    }

    public static boolean isThrottled() {
        return isThrottled(WINDOW_MILLIS);
    }

    public static synchronized boolean isThrottled(long windowMillis) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < windowMillis) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
