/*
 * Reads an image's EXIF rotation in degrees and writes rotated copies of image files.
 * rotateAndSave decodes the file and passes it to rotateBitmap, which frees the source. It then
 * writes a JPEG at quality 100 and frees the rotated bitmap. The degrees from readExifRotation are
 * in the form rotateBitmap takes.
 */
package app.util3

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import java.io.FileOutputStream
import java.io.IOException

object ImageRotator {

    fun readExifRotation(path: String): Int {
        return try {
            val ei = ExifInterface(path)
            // A missing tag counts as normal; flipped and transposed orientations also fall to 0
            // through else.
            val orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: IOException) {
            // An unreadable file yields 0, the same as an unrotated image.
            e.printStackTrace()
            0
        }
    }

    fun rotateAndSave(imagePath: String, angle: Int, savePath: String): Boolean {
        // A missing or undecodable file returns false before any output file is opened.
        val imageBitmap = BitmapFactory.decodeFile(imagePath) ?: return false
        val rotatedBitmap = rotateBitmap(imageBitmap, angle, true)
        return try {
            FileOutputStream(savePath).use {
                // use closes the stream, and the result is compress's own success flag.
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            false
        } finally {
            // This runs on failure too; the source was already recycled inside rotateBitmap
            // because recycle is true.
            rotatedBitmap.recycle()
        }
    }

    fun rotateBitmap(imageBitmap: Bitmap, angle: Int, recycle: Boolean): Bitmap {
        return Matrix().run {
            reset()
            val width = imageBitmap.width
            val height = imageBitmap.height
            postRotate(angle.toFloat())
            val newBitmap = Bitmap.createBitmap(imageBitmap, 0, 0, width, height, this, true)
            // createBitmap can hand back the source itself when nothing changes, e.g. angle 0, so
            // the identity check keeps the returned bitmap from being recycled.
            if (!imageBitmap.isRecycled && recycle && newBitmap !== imageBitmap)
                imageBitmap.recycle()
            newBitmap
        }
    }
}
