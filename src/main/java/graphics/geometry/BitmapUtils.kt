/*
 * Small Bitmap helpers: a config that falls back to ARGB_8888 when the bitmap reports none, a
 * main-thread assertion, and a debug label built from hex hash, size and config.
 */
package graphics.geometry

import android.graphics.Bitmap
import android.os.Looper

object BitmapUtils {
    fun getConfigOrDefault(bitmap: Bitmap): Bitmap.Config {
        return bitmap.config ?: Bitmap.Config.ARGB_8888
    }

    fun checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalStateException("This method must be executed in the UI thread")
        }
    }

    fun describe(bitmap: Bitmap): String {
        return "Bitmap@${FloatUtils.toHexHash(bitmap)}(${bitmap.width}x${bitmap.height},${bitmap.config})"
    }
}
