package utils

import android.os.Build

object StorageHelper {
    /** From Android 10 the app keeps its files in its own external folder (scoped storage). */
    @JvmStatic
    fun useAppSpecificStorage(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}
