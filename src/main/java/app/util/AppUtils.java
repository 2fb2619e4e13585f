package app.util;

import android.content.Context;
import android.os.Environment;

/** App-wide helpers of the sticker screens. */
public final class AppUtils {
    /** Extra of the sticker shop: true when a group may be picked and handed back. */
    public static final String KEY_SELECTABLE = "key_selectable";
    /** Arguments of the sticker shop pages. The style key is the one the shop's own arguments use. */
    public static final String KEY_FIXED_STYLE = "key_fixed_style";
    public static final String KEY_LOCKED = "key_locked";
    public static final String KEY_STYLE_TYPE = "key_shop_style_type";

    /** The shop's style: it follows the system's night mode when set, else this style. */
    private static boolean followSystem = false;
    private static String styleType = "default";
    private static long lastClickTime;

    /** Extras of the sticker panel and shop: list live groups too; dark panel background. */
    public static final String KEY_SHOW_LIVE = "key_show_live";
    public static final String KEY_DARK_BACKGROUND = "key_dark_background";

    private AppUtils() {
    }

    public static boolean isFollowSystem() {
        return followSystem;
    }

    public static String getStyleType() {
        return styleType;
    }

    /** True when the previous click was less than interval ms ago; a click that counts is remembered. */
    public static boolean isFastClick(long interval) {
        long now = android.os.SystemClock.elapsedRealtime();
        if (now - lastClickTime < interval) return true;
        lastClickTime = now;
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    /** Absolute path of the shared storage folder of the given type (e.g. Environment.DIRECTORY_PICTURES). */
    public static String getPublicDirectory(Context context, String type) {
        return Environment.getExternalStoragePublicDirectory(type).getAbsolutePath();
    }
}
