package util

import android.os.Build

/** Which storage permissions the running Android version uses. */
object SdkChecks {
    /** Android 13 and later read media through READ_MEDIA_IMAGES / READ_MEDIA_VIDEO. */
    fun usesMediaPermissions(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

    /** Android 10 and later keep apps to scoped storage. */
    fun usesScopedStorage(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}
