package adutils

import android.content.Context

/**
 * Stand-in for the ads module's ad-free check (a paid user sees no ads): billing is not here and
 * answers unpaid, so every user sees ads.
 */
object AdUtils {
    @JvmStatic
    fun isAdFree(context: Context): Boolean = false
}
