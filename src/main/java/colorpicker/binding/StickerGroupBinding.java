/*
 * Inflates the sticker panel: a LinearLayout root holding the group tabs, a ViewPager2 of groups,
 * and the shop and reset buttons. Each is resolved by id once, so callers can wire tabs to pages
 * and set click listeners.
 */
package colorpicker.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.fenvaro.assemble.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Sticker panel: group tabs with the shop and reset buttons, above the pager of groups.
 */
public final class StickerGroupBinding {
    public final LinearLayout root;
    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;
    public final ImageView shopButton;
    public final ImageView resetButton;

    private StickerGroupBinding(LinearLayout root) {
        this.root = root;
        this.tabLayout = root.findViewById(R.id.tabLayout);
        this.viewPager = root.findViewById(R.id.viewPager);
        // These two ids use underscores, unlike the others, so layout edits must keep shop_button
        // and reset_button exactly.
        this.shopButton = root.findViewById(R.id.shop_button);
        this.resetButton = root.findViewById(R.id.reset_button);
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static StickerGroupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.sticker_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The root element must be a LinearLayout or this cast throws.
        return new StickerGroupBinding((LinearLayout) root);
    }
}
