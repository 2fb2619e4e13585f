/*
 * Wraps one SharedPreferences file. init stores the handle, and every read and write goes through
 * it, so such a call before init throws for the uninitialised lateinit. Each put saves with apply
 * and then offers a KeyChanged event to a shared flow. kv, decodeBool, decodeString and encode are
 * aliases onto the same getters and setters.
 */
package sticker.repo

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The camera module's key-value settings, kept in the "app_preferences" file. init runs before the
 * first read. It is also the data store of the settings screen's preferences; every write is told
 * to settingEvents().
 */
object AppPreferences : PreferenceDataStore() {
    private lateinit var preferences: SharedPreferences
    /**
     * Has no replay and 16 extra buffer slots. tryEmit never suspends; it returns false and drops
     * the event when collectors fall 16 behind. A collector sees only changes made while it is
     * collecting.
     */
    private val events = MutableSharedFlow<SettingEvent>(extraBufferCapacity = 16)

    fun init(context: Context) {
        preferences = context.applicationContext.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
    }

    override fun getInt(key: String, defaultValue: Int): Int = preferences.getInt(key, defaultValue)

    override fun getString(key: String, defaultValue: String?): String? = preferences.getString(key, defaultValue) ?: defaultValue

    fun put(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
        // Emits after apply has updated the in-memory map, so a collector that reads the key back
        // gets the new value before the disk write finishes.
        events.tryEmit(SettingEvent.KeyChanged(key))
    }

    override fun putInt(key: String, value: Int) = put(key, value)

    override fun putString(key: String, value: String?) {
        preferences.edit().putString(key, value).apply()
        events.tryEmit(SettingEvent.KeyChanged(key))
    }

    override fun putBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
        events.tryEmit(SettingEvent.KeyChanged(key))
    }

    override fun getBoolean(key: String, defValue: Boolean): Boolean = preferences.getBoolean(key, defValue)

    fun prefs(): SharedPreferences = preferences

    /** The store under its key-value names (decode/encode). */
    fun kv(): AppPreferences = this

    fun decodeBool(key: String, defValue: Boolean): Boolean = getBoolean(key, defValue)

    /**
     * The default is non-null, but the result stays nullable to match getString.
     */
    fun decodeString(key: String, defValue: String): String? = getString(key, defValue)

    fun encode(key: String, value: String) = putString(key, value)

    fun settingEvents(): Flow<SettingEvent> = events

    sealed class SettingEvent {
        class KeyChanged(private val key: String) : SettingEvent() {
            fun key() = key
        }
    }
}
