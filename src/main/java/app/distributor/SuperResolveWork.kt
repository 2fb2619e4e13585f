/*
 * Decodes the image at path with downsampling, rescales it through the repository, and upscales it
 * with superResolver. It reports through the producer channel, sending Loading and then either the
 * resolved image or Failed. trySend never suspends, so the states are offered in order without
 * waiting on the receiver.
 */
package app.distributor

import ai.images.repository.GenerationRepository
import ai.images.repository.ResolvedImage
import kotlinx.coroutines.channels.ProducerScope
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log

internal class SuperResolveWork(
    private val path: String,
    private val repository: DistributorRepository,
    private val producer: ProducerScope<GenerationRepository.State>,
) {
    suspend fun run() {
        // Read only the image bounds first
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(path, options)

        // Downsample large images before decoding
        val maxSize = 4 * 1024 * 1024
        // maxSize is 4 * 1024 * 1024 = 4,194,304, and the repository compares it with the bounds
        // read above to choose inSampleSize.
        val sampleSize = repository.calculateSampleSize(options, maxSize)

        val decodeOptions = BitmapFactory.Options().apply {
            inSampleSize = sampleSize
        }
        // decodeFile returns null for a missing or undecodable file, and that null leads to the
        // "Image Bitmap is Null." failure.
        val inputBitmap: Bitmap? = BitmapFactory.decodeFile(path, decodeOptions)

        val safeInputBitmap = inputBitmap?.let { repository.scaleBitmap(it, path) }

        if (safeInputBitmap != null) {
            producer.trySend(GenerationRepository.State.Loading)
            try {
                val result = repository.superResolver.upscale(safeInputBitmap)
                producer.trySend(ResolvedImage(result))
            } catch (e: Exception) {
                Log.e("DistributorRepository2", "superResolution failed", e)
                val msg = e.message ?: "Super resolution failed."
                producer.trySend(GenerationRepository.State.Failed(-1, msg))
            } finally {
                // The finally block recycles the scaled input whether upscale returned or threw,
                // so the input's pixels are released on both paths.
                safeInputBitmap.recycle()
            }
        } else {
            producer.trySend(GenerationRepository.State.Failed(-1, "Image Bitmap is Null."))
        }
    }
}
