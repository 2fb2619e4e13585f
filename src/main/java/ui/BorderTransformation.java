/*
 * A Glide bitmap transformation that copies the picture into a pooled ARGB_8888 bitmap of the same
 * size and strokes a rectangle in the given colour over it. equals, hashCode and the disk cache
 * key all depend only on ID and colour. Glide therefore treats instances with the same colour as
 * one transformation and caches each colour apart.
 */
package ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Draws a border of one colour, 1/16 of the short side wide, round the picture. */
public class BorderTransformation extends BitmapTransformation {
    /**
     * Feeds both hashCode and the disk cache key, so changing it leaves earlier cached results
     * unused.
     */
    public static final String ID = "ui.BorderTransformation";
    private final int color;

    public BorderTransformation(int color) {
        this.color = color;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The output keeps the input's size; outWidth and outHeight are not used.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(toTransform, 0.0F, 0.0F, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        // For example, a 320x480 picture gets a 20px border.
        float width = Math.min(toTransform.getWidth(), toTransform.getHeight()) / 16.0F;
        paint.setStrokeWidth(width);
        // A stroke is centred on its path, so insetting by half the width keeps the whole border
        // inside. With width 20 the path runs 10px in, and the paint covers 0 to 20.
        canvas.drawRect(width / 2, width / 2, toTransform.getWidth() - width / 2, toTransform.getHeight() - width / 2, paint);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BorderTransformation && ((BorderTransformation) other).color == color;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + color;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
        // The colour as 4 big-endian bytes, ByteBuffer's default order.
        messageDigest.update(ByteBuffer.allocate(4).putInt(color).array());
    }
}
