/*
 * Binds the constraint-tab layout, a ConstraintLayout containing a TabLayout and a ViewPager2
 * found by the constraintTabLayout and constraintViewPager ids. inflate creates the tree, attaches
 * it on request and passes the root to bind, which requires both children and casts the root. The
 * binding only holds the two references and does not connect the tabs to the pager.
 */
package colorpicker.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBindings;

import com.fenvaro.assemble.R;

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
     * The tab layout is resolved first, so when both ids are absent the exception names
     * constraintTabLayout. These ids differ from TabPagerBinding's tabLayout and viewPager ids
     * even though the fields share names.
     */
    public static ConstraintTabBinding bind(View rootView) {
        TabLayout tabLayout = ViewBindings.findChildViewById(rootView, R.id.constraintTabLayout);
        if (tabLayout == null) {
            throw missingId(rootView, R.id.constraintTabLayout);
        }
        ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, R.id.constraintViewPager);
        if (viewPager == null) {
            throw missingId(rootView, R.id.constraintViewPager);
        }
        return new ConstraintTabBinding((ConstraintLayout) rootView, tabLayout, viewPager);
    }

    public static ConstraintTabBinding inflate(LayoutInflater inflater,
                                               ViewGroup parent,
                                               boolean attachToParent) {
        View root = inflater.inflate(R.layout.cp_constraint_tab, parent, false);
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
