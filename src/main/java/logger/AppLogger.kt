package logger

import android.util.Log

/** Debug log of the editor components, under the caller's tag or "AppLogger". */
object AppLogger {
    private const val TAG = "AppLogger"

    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun d(message: String) {
        Log.d(TAG, message)
    }
}
