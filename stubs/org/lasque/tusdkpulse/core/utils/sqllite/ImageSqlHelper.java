// Stand-in for org.lasque.tusdkpulse.core.utils.sqllite.ImageSqlHelper, TuSDK Pulse's album saver
// (vendor SDK, not served): writes the picture as JPEG, adds the EXIF tags and enters the file
// in MediaStore.
package org.lasque.tusdkpulse.core.utils.sqllite;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import org.lasque.tusdkpulse.core.exif.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageSqlHelper {
    private ImageSqlHelper() {
    }

    /** Null when the picture can't be written. */
    public static ImageSqlInfo saveJpgToAblum(Context context, Bitmap bitmap, int quality, File file, ExifInterface metadata) {
        if (context == null || bitmap == null || file == null) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                return null;
            }
        } catch (IOException e) {
            Log.e("ImageSqlHelper", "save failed", e);
            return null;
        }
        if (metadata != null) {
            try {
                metadata.writeTo(file.getAbsolutePath());
            } catch (IOException e) {
                Log.e("ImageSqlHelper", "exif failed", e);
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android 10 MediaStore takes the place, not the path: the file's folder under DCIM.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + file.getParentFile().getName());
        } else {
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        }
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Images.Media.WIDTH, bitmap.getWidth());
        values.put(MediaStore.Images.Media.HEIGHT, bitmap.getHeight());
        ImageSqlInfo info = new ImageSqlInfo();
        info.path = file.getAbsolutePath();
        Uri uri;
        try {
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            Log.e("ImageSqlHelper", "media store entry failed", e);
            uri = null;
        }
        if (uri != null) {
            info.uri = uri;
            try {
                info.id = ContentUris.parseId(uri);
            } catch (RuntimeException e) {
                info.id = -1;
            }
        }
        return info;
    }
}
