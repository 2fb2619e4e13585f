package xa;

import android.os.SystemClock;

/** True for a click within 500 ms of the last one let through. */
public final class ClickThrottle {
    static final long WINDOW_MILLIS = 500L;
    private static long lastClick = -WINDOW_MILLIS;

    private ClickThrottle() {
    }

    public static synchronized boolean isThrottled() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < WINDOW_MILLIS) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
