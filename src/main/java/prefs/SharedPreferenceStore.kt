package prefs

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

/**
 * The app's preference store (the default shared preferences); set up at start by
 * com.fenvaro.camera.data.UserPreferenceInitializer.
 */
object SharedPreferenceStore {
    private var appContext: Context? = null

    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext
    }

    @JvmStatic
    fun get(context: Context): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(appContext ?: context.applicationContext)
}
