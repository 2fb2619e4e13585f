package settings

import android.content.Context
import android.content.SharedPreferences

/**
 * The gallery's settings (preferences "gallery_settings"). Media type: 1 photos and videos,
 * 2 photos only, 3 videos only.
 */
class Settings private constructor(private val prefs: SharedPreferences) {

    fun getMediaType(defaultType: Int): Int = prefs.getInt(KEY_MEDIA_TYPE, defaultType)

    companion object {
        private const val KEY_MEDIA_TYPE = "media_type"

        @JvmStatic
        fun getInstance(context: Context): Settings =
            Settings(context.applicationContext.getSharedPreferences("gallery_settings", Context.MODE_PRIVATE))
    }
}
