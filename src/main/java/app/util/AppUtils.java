package app.util;

import android.content.Context;
import android.os.Environment;

/** App-wide helpers of the sticker screens. */
public final class AppUtils {
    private AppUtils() {
    }

    /** Absolute path of the shared storage folder of the given type (e.g. Environment.DIRECTORY_PICTURES). */
    public static String getPublicDirectory(Context context, String type) {
        return Environment.getExternalStoragePublicDirectory(type).getAbsolutePath();
    }
}
