/*
 * Turns local files or remote URLs into JPEG bytes or a Base64 string, and loads images into
 * ImageViews through Glide. loadBase64 calls loadDownsampledBitmap, which decodes the image:
 * sampled down for local files, through a blocking Glide request for URLs. It then applies EXIF
 * rotation to local files and steps JPEG quality down toward a size cap. Any failure is logged and
 * becomes null. loadImage and loadImageWithManager build the same display request and differ only
 * in where the RequestManager comes from.
 */
package ai.image.support

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.util.Base64
import android.widget.ImageView

import androidx.exifinterface.media.ExifInterface

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import jp.wasabeef.glide.transformations.BlurTransformation

import com.fenvaro.assemble.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.io.ByteArrayOutputStream

object ImageLoader {
    /**
     * Returns the smallest power of two at which the downscaled width times height fits in
     * maxPixels. Example: 8000×6000 is 48,000,000 pixels, and halving gives 4000×3000 =
     * 12,000,000, so the result is 2.
     */
    private fun computeSampleSize(bitmapFactoryOptions: BitmapFactory.Options, maxPixels: Int): Int {
        val height = bitmapFactoryOptions.outHeight
        val width = bitmapFactoryOptions.outWidth
        var size = 1

        while ((width / size) * (height / size) > maxPixels) {
            size *= 2
        }

        return size
    }

    suspend fun loadBase64(
        context: Context,
        path: String,
        isRaw: Boolean = false
    ): String? = withContext(Dispatchers.IO) {
        val jpegBytes = try {
            loadDownsampledBitmap(context, path)
        } catch (e: Exception) {
            e.printStackTrace()
            return@withContext null
        }

        try {
            val base64 = Base64.encodeToString(jpegBytes, Base64.NO_WRAP)
            // With isRaw the bare Base64 is returned; otherwise it is wrapped as a JPEG data URL.
            if (isRaw) base64 else "data:image/jpeg;base64,$base64"
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    suspend fun loadDownsampledBitmap(context: Context, path: String): ByteArray? = withContext(Dispatchers.IO) {
        var future: FutureTarget<Bitmap>? = null
        try {
            // Any path containing "http" is fetched by Glide. future.get() blocks, which is why
            // this runs on Dispatchers.IO.
            val rawBitmap = if (path.contains("http")) {
                future = Glide
                    .with(context)
                    .asBitmap()
                    .load(path)
                    .submit()
                future.get()
            } else {
                // The first decode only fills outWidth and outHeight. The second decodes the
                // pixels at the sample size chosen for a 36,000,000-pixel cap.
                val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeFile(path, options)

                options.inSampleSize = computeSampleSize(options, 36_000_000)
                options.inJustDecodeBounds = false

                BitmapFactory.decodeFile(path, options)
            }

            val finalBitmap =
                rawBitmap.rotateByExif(path)

            finalBitmap.toJpegBytes(maxBytes = 10 * 1024 * 1024)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            // Clearing the Glide target in finally releases its bitmap whether or not encoding
            // succeeded.
            future?.let { Glide.with(context).clear(it) }
        }
    }

    /**
     * Quality starts at 100 and drops by 5 until the bytes fit maxBytes. The loop stops at 5, so
     * there are at most 19 re-encodes and the result can still exceed maxBytes.
     */
    private fun Bitmap.toJpegBytes(maxBytes: Int): ByteArray {
        val baos = ByteArrayOutputStream()
        var quality = 100
        compress(Bitmap.CompressFormat.JPEG, quality, baos)

        while (baos.toByteArray().size > maxBytes && quality > 5) {
            baos.reset()
            quality -= 5
            compress(Bitmap.CompressFormat.JPEG, quality, baos)
        }

        return baos.toByteArray()
    }

    private fun Bitmap.rotateByExif(path: String): Bitmap {

        // Remote images are returned as fetched, because ExifInterface here reads from a file
        // path.
        if (path.contains("http")) return this

        val degree = try {
            val exif = ExifInterface(path)
            // Only the three pure rotations are handled. Mirrored or other orientation values, or
            // a read error, mean no rotation.
            when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                else -> 0f
            }
        } catch (e: Exception) {
            e.printStackTrace()
            0f
        }

        if (degree == 0f) return this

        val matrix = Matrix().apply { postRotate(degree) }
        return Bitmap.createBitmap(
            this,
            0,
            0,
            width,
            height,
            matrix,
            true
        ).also {
            // The rotated copy replaces the source, so the source is recycled and must not be used
            // after this call.
            if (it != this) recycle()
        }
    }

    fun loadImage(context: Context, imageView: ImageView, imageUrl: String, clearDiskCacheStrategy: Boolean, isLoadTemplate: Boolean, withCrossFade: Boolean = false) {
        val requestOptions = Glide
            .with(context)
            .load(imageUrl)
            .placeholder(R.drawable.image_placeholder)
            .error(R.drawable.image_error)

        // For templates, a blurred thumbnail shows while the full image loads and then
        // cross-fades. The thumbnail comes from the same URL with a 50-pixel-wide resize query,
        // and withCrossFade only adds a center crop to it.
        val requestBuilder = if (isLoadTemplate) {
            val w50url = "$imageUrl?x-oss-process=image/resize,w_50"
            val thumbnailRequest = if (withCrossFade) {
                Glide
                    .with(context)
                    .load(w50url)
                    .apply(
                        RequestOptions.bitmapTransform(
                            MultiTransformation(
                                CenterCrop(),
                                BlurTransformation(25)
                            )
                        )
                    )
            } else {
                Glide
                    .with(context)
                    .load(w50url)
                    .apply(RequestOptions.bitmapTransform(BlurTransformation(25)))
            }

            requestOptions
                .thumbnail(
                    thumbnailRequest
                )
                .transition(DrawableTransitionOptions.withCrossFade())
        } else {
            requestOptions
        }

        // Either disk caching is turned off or the image is kept at its original size instead of
        // being scaled to the view; the two are never combined.
        val finalRequest = if (clearDiskCacheStrategy) {
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE)
        } else {
            requestBuilder.override(Target.SIZE_ORIGINAL)
        }

        finalRequest.into(imageView)
    }

    /**
     * Builds the same request as loadImage but through the caller's RequestManager, so the load
     * follows that manager's lifecycle.
     */
    fun loadImageWithManager(requestManager: RequestManager, imageView: ImageView, imageUrl: String, clearDiskCacheStrategy: Boolean, isLoadTemplate: Boolean, withCrossFade: Boolean = false) {
        val requestOptions = requestManager
            .load(imageUrl)
            .placeholder(R.drawable.image_placeholder)
            .error(R.drawable.image_error)

        val requestBuilder = if (isLoadTemplate) {
            val w50url = "$imageUrl?x-oss-process=image/resize,w_50"
            val thumbnailRequest = if (withCrossFade) {
                requestManager
                    .load(w50url)
                    .apply(
                        RequestOptions.bitmapTransform(
                            MultiTransformation(
                                CenterCrop(),
                                BlurTransformation(25)
                            )
                        )
                    )
            } else {
                requestManager
                    .load(w50url)
                    .apply(RequestOptions.bitmapTransform(BlurTransformation(25)))
            }

            requestOptions
                .thumbnail(
                    thumbnailRequest
                )
                .transition(DrawableTransitionOptions.withCrossFade())
        } else {
            requestOptions
        }

        val finalRequest = if (clearDiskCacheStrategy) {
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE)
        } else {
            requestBuilder.override(Target.SIZE_ORIGINAL)
        }

        finalRequest.into(imageView)
    }
}
