/*
 * Reads how far an image file is rotated according to its EXIF orientation, and turns a bitmap by
 * a given angle. The degrees from the first method can be passed straight to the second.
 */
package com.fenvaro.assemble.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

public final class BitmapUtil {
    private BitmapUtil() {
    }

    /** Clockwise rotation in degrees stored in the image's EXIF orientation; 0 when unknown. */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and transposed orientations, and a missing tag (read as normal), all
                // give 0.
                default:
                    return 0;
            }
        } catch (IOException e) {
            // A file that cannot be read also gives 0, which leaves the image unrotated.
            return 0;
        }
    }

    /** The bitmap turned clockwise by degree; the same bitmap for 0. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (bitmap == null || degree == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Filtering smooths the rotated pixels. For 90 or 270 the width and height swap, e.g.
        // 400x300 becomes 300x400.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
