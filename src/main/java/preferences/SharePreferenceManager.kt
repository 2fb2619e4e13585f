package preferences

import android.content.Context

/** The detail screen's stored choices: the rotate mode (0 follows the device) and muted videos. */
class SharePreferenceManager private constructor(context: Context) {
    private val prefs = context.getSharedPreferences("gallery_detail", Context.MODE_PRIVATE)

    fun rotateMode(): Int = prefs.getInt("rotate_mode", 0)

    fun isMuted(): Boolean = prefs.getBoolean("muted", false)

    fun setMuted(muted: Boolean) {
        prefs.edit().putBoolean("muted", muted).apply()
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context): SharePreferenceManager = SharePreferenceManager(context.applicationContext)
    }
}
