package colorpicker.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import colorpicker.ids.IdRes;
import colorpicker.ids.LayoutIds;
import colorpicker.util.ViewFinder;

/**
 * Tab strip and pager like TabPagerBinding, but under a ConstraintLayout root with
 * constraint-prefixed ids. Neither binding can bind the other's layout.
 */
public final class ConstraintTabBinding {
    public final ConstraintLayout root;

    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;

    public ConstraintTabBinding(ConstraintLayout root,
                                TabLayout tabLayout,
                                ViewPager2 viewPager) {
        this.root = root;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * tabLayout is checked before viewPager, so only the first missing one is named. A root that
     * is not a ConstraintLayout fails the cast.
     */
    public static ConstraintTabBinding bind(View rootView) {
        TabLayout tabLayout = ViewFinder.findViewById(rootView, IdRes.constraintTabLayout);
        if (tabLayout == null) {
            throw missingId(rootView, IdRes.constraintTabLayout);
        }
        ViewPager2 viewPager = ViewFinder.findViewById(rootView, IdRes.constraintViewPager);
        if (viewPager == null) {
            throw missingId(rootView, IdRes.constraintViewPager);
        }
        return new ConstraintTabBinding((ConstraintLayout) rootView, tabLayout, viewPager);
    }

    public static ConstraintTabBinding inflate(LayoutInflater inflater,
                                               ViewGroup parent,
                                               boolean attachToParent) {
        // Inflated detached, with parent only shaping layout params. attachToParent true appends
        // the view last and needs a non-null parent.
        View root = inflater.inflate(LayoutIds.constraintTab, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    private static NullPointerException missingId(View root, int id) {
        String name = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + name);
    }
}
