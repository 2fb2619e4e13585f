package translate;

import android.content.Context;
import android.content.SharedPreferences;

/** Translated names stored under one name (shared preferences): key → text, or null. */
public final class TranslationStore {
    private final SharedPreferences preferences;

    private TranslationStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static TranslationStore getInstance(Context context, String name) {
        return new TranslationStore(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public String getTranslation(String key) {
        return preferences.getString(key, null);
    }
}
