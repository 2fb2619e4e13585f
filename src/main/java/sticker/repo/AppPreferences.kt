package sticker.repo

import android.content.Context
import android.content.SharedPreferences

/**
 * The camera module's key-value settings, kept in the "app_preferences" file. init runs before the
 * first read.
 */
object AppPreferences {
    private lateinit var preferences: SharedPreferences

    fun init(context: Context) {
        preferences = context.applicationContext.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
    }

    fun getInt(key: String, defaultValue: Int): Int = preferences.getInt(key, defaultValue)

    fun getString(key: String, defaultValue: String): String = preferences.getString(key, defaultValue) ?: defaultValue

    fun put(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }
}
