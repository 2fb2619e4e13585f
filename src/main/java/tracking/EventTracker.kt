package tracking

import android.content.Context
import android.util.Log

/** Records a user action of the gallery (no analytics service is joined; the log keeps it). */
object EventTracker {
    @JvmStatic
    fun track(context: Context, event: String) {
        Log.i("EventTracker", event)
    }
}
