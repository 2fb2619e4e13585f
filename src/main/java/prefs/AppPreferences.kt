package prefs

import android.content.Context
import android.content.SharedPreferences

/** The gallery's display settings ("key_theme", "key_screen_flip"), in the gallery's preferences file. */
class AppPreferences private constructor(context: Context) {
    val preferences: SharedPreferences = context.getSharedPreferences("gallery_preferences", Context.MODE_PRIVATE)

    companion object {
        @JvmStatic
        fun getInstance(context: Context): AppPreferences = AppPreferences(context.applicationContext)
    }
}
