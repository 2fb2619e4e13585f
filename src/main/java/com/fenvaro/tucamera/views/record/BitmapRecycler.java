/*
 * Frees a bitmap's pixel memory when run as a Runnable, doing nothing if the bitmap was already
 * recycled.
 */
package com.fenvaro.tucamera.views.record;

import android.graphics.Bitmap;

public final class BitmapRecycler implements Runnable {

    public final Bitmap bitmap;

    public BitmapRecycler(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        if(!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
