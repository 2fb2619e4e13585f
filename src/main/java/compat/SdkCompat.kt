/*
 * Reports whether the device runs API 29 (Q) or later.
 */
package compat

import android.os.Build

object SdkCompat {
    fun isAtLeastQ(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}
