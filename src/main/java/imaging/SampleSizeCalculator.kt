package imaging

import android.graphics.BitmapFactory

/** Picks the power-of-two sample size that decodes an image no smaller than the requested size. */
object SampleSizeCalculator {
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        var inSampleSize = 1
        while (options.outWidth / (inSampleSize * 2) >= reqWidth &&
            options.outHeight / (inSampleSize * 2) >= reqHeight
        ) {
            inSampleSize *= 2
        }
        return inSampleSize
    }
}
