/*
 * Turns a packed RGBA byte buffer into an ARGB_8888 bitmap pixel by pixel and saves it through
 * BitmapUtil.
 */
package com.fenvaro.media.matrix.editor_v2.utils

import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log

class BitmapNDK {

    fun saveFBOBitmap(
        rgba: ByteArray,
        width: Int,
        height: Int,
        savePath: String
    ) {
        Log.i(
            "BitmapNDK",
            "saveFBOBitmap: $width x $height, $savePath"
        )
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        var i = 0

        while (i < height) {
            for (j in 0 until width) {
                // Each pixel takes 4 bytes, so the buffer needs width*height*4 bytes; for width 2,
                // pixel (row 1, column 1) starts at (1*2+1)*4 = 12.
                val offset = ((height - 1 - i) * width + j) * 4
                val r = rgba[offset].toInt() and 0xff
                val g = rgba[offset + 1].toInt() and 0xff
                val b = rgba[offset + 2].toInt() and 0xff
                val a = rgba[offset + 3].toInt() and 0xff
                bitmap.setPixel(j, height - i - 1, Color.argb(a, r, g, b))
            }
            i++
        }
        BitmapUtil.saveBitmap(savePath, bitmap)
    }
}
