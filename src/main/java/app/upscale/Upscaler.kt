/*
 * Contract for bitmap upscaling; create returns a new TileUpscaler, which loads its model while it
 * is constructed.
 */
package app.upscale

import android.content.Context
import android.graphics.Bitmap

/**
 * [Input] 接收一张 Bitmap
 *
 * [Output] 返回一张 Bitmap
 */
interface Upscaler {

    fun upscale(image: Bitmap): Bitmap

    companion object {

        fun create(context: Context): Upscaler {
            return TileUpscaler(context)
        }
    }
}
