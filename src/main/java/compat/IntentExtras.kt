/*
 * Reads a parcelable list extra with the class-checked call from API 33 (TIRAMISU) and the untyped
 * call below that. Both return null when the key is absent.
 */
package compat

import android.content.Intent
import android.os.Build
import android.os.Parcelable

/** Reads typed parcelable extras on every SDK level. */
object IntentExtras {
    fun <T : Parcelable> getParcelableArrayList(intent: Intent, key: String, clazz: Class<T>): ArrayList<T>? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableArrayListExtra(key, clazz)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableArrayListExtra(key)
        }
}
