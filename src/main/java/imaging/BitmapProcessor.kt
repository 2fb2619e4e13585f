package imaging

import android.graphics.Bitmap

/** Prepares a bitmap for the editor engine, which reads RGBA_8888 pixels: an ARGB_8888 copy. */
object BitmapProcessor {
    fun process(bitmap: Bitmap): Bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false)
}
