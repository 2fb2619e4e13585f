/*
 * Keeps a LinearLayout clear of the bottom system bars by setting its bottom margin from window
 * insets. The constructors call setupForInsets, which installs applyBottomInset as the insets
 * listener. On API 30 and above it then shows the system bars through the host activity's insets
 * controller. Below API 30 it sets flags that lay the view out under the system bars.
 */
package fenvaro.gallery.ui.base.widgets;

import androidx.core.graphics.Insets;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.core.view.WindowCompat;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class FitSystemWindowLinearLayout extends LinearLayout {

    public FitSystemWindowLinearLayout(Context context) {
        this(context, null);
    }

    public FitSystemWindowLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitSystemWindowLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupForInsets(context);
    }

    private void setupForInsets(Context context) {
        ViewCompat.setOnApplyWindowInsetsListener(this, (v, insets) -> applyBottomInset(insets));

        // On API 30 and above, only an Activity context gives a window to control; any other
        // context skips this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (context instanceof Activity) {
                WindowInsetsControllerCompat insetsControllerCompat = WindowCompat.getInsetsController(((Activity) context).getWindow(), this);
                if (insetsControllerCompat != null) {
                    insetsControllerCompat.show(WindowInsetsCompat.Type.systemBars());
                }
            }
        } else {
            // These flags lay the view out as if the system bars were hidden, and keep insets
            // stable as the bars show or hide.
            setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    // Sets the bottom margin from the insets and passes them on unchanged.
    public final WindowInsetsCompat applyBottomInset(WindowInsetsCompat insets) {
        Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // Bottom system-bar inset: 130 gives a margin of 130.
        int dp = systemBarsInsets.bottom;
        // This is null before the view has a parent. Null, or params without margins, fail the
        // instanceof check and leave the layout unchanged.
        ViewGroup.LayoutParams layoutParams = FitSystemWindowLinearLayout.this.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((MarginLayoutParams) layoutParams).bottomMargin = dp;
            // Setting the params again requests a new layout, so the new margin takes effect.
            FitSystemWindowLinearLayout.this.setLayoutParams(layoutParams);
        }
        return insets;
    }

}
