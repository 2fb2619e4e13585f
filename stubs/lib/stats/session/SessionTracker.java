// Stand-in for lib.stats.session.SessionTracker, a session-statistics library (not served):
// only counts the activities in the foreground.
package lib.stats.session;

import android.app.Activity;

public final class SessionTracker {
    private static int resumed;

    private SessionTracker() {
    }

    public static void resumeSession(Activity activity) {
        resumed++;
    }

    public static void pauseSession(Activity activity) {
        if (resumed > 0) resumed--;
    }
}
