/*
 * Inflates fragment_sticker_tab and looks up its five child views once, in the private
 * constructor. It exposes them as public final fields and the inflated view through getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvaro.assemble.R;
import com.google.android.material.tabs.TabLayout;

/** Binds fragment_sticker_tab: the camera sticker panel's tabs, pages, clear button and loading cover. */
public final class FragmentStickerTabBinding {
    private final View root;
    public final View clearButton;
    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;
    public final FrameLayout loadingLayout;
    public final LottieAnimationView loadingView;

    /**
     * Fields are set only here. A layout without one of these ids leaves that field null, and a
     * wrong view type throws ClassCastException at assignment.
     */
    private FragmentStickerTabBinding(View root) {
        this.root = root;
        clearButton = root.findViewById(R.id.clear_button);
        tabLayout = root.findViewById(R.id.tab_layout);
        viewPager = root.findViewById(R.id.view_pager);
        loadingLayout = root.findViewById(R.id.loading_layout);
        loadingView = root.findViewById(R.id.loading_view);
    }

    public View getRoot() {
        return root;
    }

    public static FragmentStickerTabBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        View view = inflater.inflate(R.layout.fragment_sticker_tab, parent, false);
        // Attaching is skipped quietly when parent is null, so attach true with no parent still
        // returns a usable, detached binding.
        if (attach && parent != null) {
            parent.addView(view);
        }
        return new FragmentStickerTabBinding(view);
    }
}
