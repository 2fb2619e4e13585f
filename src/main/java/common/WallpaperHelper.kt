/*
 * Streams the file at path into WallpaperManager, with flags chosen from which and lockOnly. A
 * missing fragment context or a null path returns without doing anything. Any failure is logged
 * and shown as a toast.
 */
package common

import android.app.WallpaperManager
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.Fragment
import java.io.File

/** Sets an image file as the wallpaper (which: -1 both screens); lockOnly unused when which is given. */
object WallpaperHelper {
    @JvmStatic
    fun setWallpaper(fragment: Fragment, path: String?, which: Int, lockOnly: Boolean) {
        val context = fragment.context ?: return
        val file = path?.let { File(it) } ?: return
        try {
            val manager = WallpaperManager.getInstance(context)
            val flags = when {
                // Any positive which is used as the flags unchanged. Otherwise lockOnly picks the
                // lock screen alone, and if it is false both screens are set.
                which > 0 -> which
                lockOnly -> WallpaperManager.FLAG_LOCK
                else -> WallpaperManager.FLAG_SYSTEM or WallpaperManager.FLAG_LOCK
            }
            file.inputStream().use { manager.setStream(it, null, true, flags) }
        } catch (e: Exception) {
            Log.e("WallpaperHelper", "setWallpaper: $e")
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show()
        }
    }
}
