package settings

import android.content.Context

/** The slide show's interval (seconds, 3 by default) and whether it starts over at the end. */
class SlideShowSettings private constructor(context: Context) {
    private val prefs = context.getSharedPreferences("slide_show_settings", Context.MODE_PRIVATE)

    fun intervalMillis(): Long = prefs.getInt("interval_seconds", 3).coerceAtLeast(1) * 1000L

    fun isLoop(): Boolean = prefs.getBoolean("loop", false)

    companion object {
        @JvmStatic
        fun getInstance(context: Context): SlideShowSettings? = SlideShowSettings(context.applicationContext)
    }
}
