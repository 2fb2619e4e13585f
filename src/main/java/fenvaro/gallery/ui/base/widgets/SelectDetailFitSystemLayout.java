/*
 * Keeps a content child clear of the bottom system bars by setting that child's bottom margin from
 * window insets. The constructors call setupForInsets, which installs applyBottomInset as the
 * insets listener and asks for insets to be applied again. It then shows the system bars on API 30
 * and above, or sets layout flags below that. onFinishInflate finds the child by id, and only then
 * can applyBottomInset change its margin.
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
import android.widget.FrameLayout;

import res.R;

public class SelectDetailFitSystemLayout extends FrameLayout {

    /**
     * Set from the inflated layout in onFinishInflate. It stays null when that id is absent or the
     * view is not inflated from XML.
     */
    public ViewGroup contentView;

    public SelectDetailFitSystemLayout(Context context) {
        this(context, null);
    }

    public SelectDetailFitSystemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectDetailFitSystemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupForInsets(context);
    }


    private void setupForInsets(Context context) {
        ViewCompat.setOnApplyWindowInsetsListener(this, (v, insets) -> applyBottomInset(insets));
        // Requests a fresh inset pass so the listener gets current insets instead of waiting for
        // the next change.
        ViewCompat.requestApplyInsets(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (context instanceof Activity) {
                WindowInsetsControllerCompat insetsControllerCompat = WindowCompat.getInsetsController(((Activity) context).getWindow(), this);
                if (insetsControllerCompat != null) {
                    insetsControllerCompat.show(WindowInsetsCompat.Type.systemBars());
                }
            }
        } else {
            setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    // Sets the content view's bottom margin from the insets and passes them on unchanged.
    public final WindowInsetsCompat applyBottomInset(WindowInsetsCompat insets) {
        Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // The bottom system bar inset, e.g. the navigation bar height, becomes the margin.
        int dp = systemBarsInsets.bottom;
        // An inset pass that arrives before onFinishInflate, or without a matching child, changes
        // nothing. A later pass is needed to apply the margin.
        if (contentView != null) {
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            if (layoutParams instanceof MarginLayoutParams) {
                ((MarginLayoutParams) layoutParams).bottomMargin = dp;
                // Setting the params again requests a new layout, so the new margin takes effect.
                contentView.setLayoutParams(layoutParams);
            }
        }
        return insets;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Called once inflation of the children is complete, so the child can be found by its id
        // here.
        contentView = findViewById(R.id.maincontent_layout);
    }

}
