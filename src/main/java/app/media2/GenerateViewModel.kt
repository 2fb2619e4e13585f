package app.media2

import android.graphics.Bitmap

/**
 * Scales an image for saving by quality mode: 0 (or less) keeps the full size, a positive mode caps
 * the longer side at that many pixels.
 */
object GenerateViewModel {

    fun scaleBitmap(image: Bitmap, mode: Int): Bitmap {
        val longer = maxOf(image.width, image.height)
        if (mode <= 0 || longer <= mode) return image
        val ratio = mode.toFloat() / longer
        return Bitmap.createScaledBitmap(
            image,
            maxOf(1, (image.width * ratio).toInt()),
            maxOf(1, (image.height * ratio).toInt()),
            true
        )
    }
}
