// Stand-in for the analytics SDK's event logger (its service is not here): each event is written to
// the log with its one parameter, nothing is sent.
package analytics;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

public final class Analytics {
    private Analytics() {
    }

    public static void logEvent(Context context, String name, Pair<String, String> param) {
        Log.i("Analytics", name + " " + param.first + "=" + param.second);
    }
}
