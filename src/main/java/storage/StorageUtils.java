package storage;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps downloaded resources: its external files folder, or its internal one when
 * there is no external storage; and how much room is left.
 */
public final class StorageUtils {
    private StorageUtils() {
    }

    public static String getStoragePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) dir = context.getFilesDir();
        return dir.getAbsolutePath();
    }

    /** Bytes free where the camera saves (the shared storage), or on the app's own storage without it. */
    public static long getAvailableBytes(Context context) {
        File dir = android.os.Environment.getExternalStorageDirectory();
        if (dir == null || !dir.exists()) dir = context.getFilesDir();
        return new android.os.StatFs(dir.getAbsolutePath()).getAvailableBytes();
    }
}
