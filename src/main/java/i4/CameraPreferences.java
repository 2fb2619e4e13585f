/*
 * Reads and writes the camera settings in the app's default SharedPreferences through one
 * process-wide instance. Getters hand the caller's default back when a key is absent; each put
 * writes one key and saves it with apply().
 */
package i4;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The camera's settings: the app's default preferences, which the settings screen writes too
 * ("pref_camera_*" keys).
 */
public final class CameraPreferences {
    /**
     * Built on the first getInstance call and kept for the rest of the process.
     */
    private static CameraPreferences instance;
    private final SharedPreferences prefs;

    private CameraPreferences(Context context) {
        // The application context keeps the singleton from holding on to any screen.
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * Synchronized so two threads calling first cannot build two instances; the context of later
     * calls is not used.
     */
    public static synchronized CameraPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new CameraPreferences(context);
        }
        return instance;
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * SharedPreferences throws ClassCastException when the key holds a value of another type.
     */
    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * apply() updates the in-memory values at once, so a following get sees the new value, and
     * writes to disk in the background.
     */
    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
