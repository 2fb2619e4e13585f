package prefs

import android.content.Context

/** The gallery's own settings; the user status is 0 (unpaid) until the billing side stores another. */
class GalleryPreferences private constructor(context: Context) {
    private val prefs = context.getSharedPreferences("gallery_preferences", Context.MODE_PRIVATE)

    fun getUserStatus(): Int = prefs.getInt(KEY_USER_STATUS, 0)

    companion object {
        private const val KEY_USER_STATUS = "user_status"

        @JvmStatic
        fun getInstance(context: Context): GalleryPreferences = GalleryPreferences(context.applicationContext)
    }
}
