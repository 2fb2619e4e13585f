package storage;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps downloaded resources: its external files folder, or its internal one when
 * there is no external storage.
 */
public final class StorageUtils {
    private StorageUtils() {
    }

    public static String getStoragePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) dir = context.getFilesDir();
        return dir.getAbsolutePath();
    }
}
