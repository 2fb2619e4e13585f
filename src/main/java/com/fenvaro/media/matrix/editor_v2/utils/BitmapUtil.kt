package com.fenvaro.media.matrix.editor_v2.utils

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

object BitmapUtil {
    /** Writes the bitmap to path as PNG, creating the parent folder. */
    fun saveBitmap(path: String, bitmap: Bitmap) {
        val file = File(path)
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
