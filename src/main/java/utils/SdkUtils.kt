/*
 * Reports whether the device runs Android 11 (API R) or later.
 */
package utils

import android.os.Build

object SdkUtils {
    @JvmStatic
    fun isAtLeastR(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
}
