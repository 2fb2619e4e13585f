package app.util;

import android.content.Context;
import android.os.Environment;

/** App-wide helpers of the sticker screens. */
public final class AppUtils {
    /** Extra of the sticker shop: true when a group may be picked and handed back. */
    public static final String KEY_SELECTABLE = "key_selectable";
    /** Extras of the sticker panel and shop: list live groups too; dark panel background. */
    public static final String KEY_SHOW_LIVE = "key_show_live";
    public static final String KEY_DARK_BACKGROUND = "key_dark_background";

    private AppUtils() {
    }

    /** Absolute path of the shared storage folder of the given type (e.g. Environment.DIRECTORY_PICTURES). */
    public static String getPublicDirectory(Context context, String type) {
        return Environment.getExternalStoragePublicDirectory(type).getAbsolutePath();
    }
}
