/*
 * Completes BaseDataConfig with video-ending settings read from SharedPreferences and a fixed
 * brand name. The companion picks which storage permissions to request for the running platform
 * level.
 */
package app.videoeditor.data

import android.Manifest
import android.content.Context
import android.content.SharedPreferences

import util.SdkChecks

class SharedPrefsDataConfig(
    context: Context,
    private val sharedPrefs: SharedPreferences
) : BaseDataConfig(context) {

    companion object Factory {
        /**
         * Evaluated once when the companion loads; media permissions are checked before scoped
         * storage, and any older level gets both write and read.
         */
        val STORAGE_PERMISSIONS: Array<String> = when {
            SdkChecks.usesMediaPermissions() -> arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO
            )

            SdkChecks.usesScopedStorage() -> arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE
            )

            else -> arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }
    }

    private val brandName = "Brightfold"

    override fun isVideoEndingEnable(): Boolean {
        // Video endings are on until the preference is explicitly set to false.
        return sharedPrefs.getBoolean(
            "pref_video_ending_enable_key",
            true
        )
    }

    /**
     * Falls back to a fixed credit line while the preference is unset.
     */
    override fun getVideoEndingTitle(): String {
        return sharedPrefs.getString(
            "pref_video_ending_msg_key",
            "A Film by Brightfold"
        )!!
    }

    override fun getAppBrandName(): String? {
        return brandName
    }
}
