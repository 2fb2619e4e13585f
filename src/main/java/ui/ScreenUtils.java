package ui;

import android.app.Activity;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** The display cutout the activity's window reports, or null (none, or not attached yet). */
    public static DisplayCutout getDisplayCutout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        WindowInsets insets = decor.getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }
}
