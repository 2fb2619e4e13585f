package app.sticker.util;

import android.graphics.BitmapFactory;

/** Tells image files apart from others by decoding only their bounds. */
public final class ImageFileChecker {
    private ImageFileChecker() {
    }

    public static boolean isImageFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }
}
