/*
 * Activity base that, right after super.onCreate, switches its window to immersive full screen.
 * The status bar becomes transparent and the navigation bar takes a color from AppColorIds. Both
 * system bars are hidden and content is laid out behind them. From Android P on, content also
 * extends into display cutouts along the short edges.
 */
package app.home;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.callback.AppColorIds;
import compat.WindowLayoutHelper;

public abstract class ImmersiveActivity extends BaseThemedActivity {

    public final void applyImmersiveWindow() {
        final Window window = getWindow();
        // The window must draw the bar backgrounds itself for the status and navigation bar colors
        // set next to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(getResources().getColor(
                AppColorIds.navigationBarColor,
                null
        ));
        // Hides the navigation and status bars and lays content out as if they were absent.
        // LAYOUT_STABLE keeps insets steady when the bars appear, and IMMERSIVE keeps them hidden
        // until the user swipes from an edge.
        int uvisFlags =
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE;
        window.getDecorView().setSystemUiVisibility(uvisFlags);
        // Cutout modes exist only from API 28. The attributes are read, changed by
        // WindowLayoutHelper and written back, because edits to them take effect only through
        // setAttributes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final WindowManager.LayoutParams params = window.getAttributes();
            WindowLayoutHelper.applyLayoutMode(params, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            window.setAttributes(params);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied on every creation, including recreation after a configuration change.
        applyImmersiveWindow();
    }
}
