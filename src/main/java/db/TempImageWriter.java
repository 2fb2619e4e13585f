package db;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes the previewed picture as a JPEG into the app's cache, for the editor and for sharing. */
final class TempImageWriter {
    private TempImageWriter() {
    }

    static String write(Context context, Bitmap bitmap, String name) throws IOException {
        if (bitmap == null || bitmap.isRecycled()) {
            throw new IOException("no picture");
        }
        File dir = new File(context.getCacheDir(), "camera");
        dir.mkdirs();
        File file = new File(dir, name + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getAbsolutePath();
    }
}
