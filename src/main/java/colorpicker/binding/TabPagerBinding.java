/*
 * Binds cp_tab_pager, a LinearLayout containing a TabLayout and a ViewPager2 under the tabLayout
 * and viewPager ids. inflate creates the layout, attaches it when asked and calls bind, which
 * requires both views, reports the first absent one through a NullPointerException and casts the
 * root. The two references are stored unlinked, so nothing in this class moves the pager when a
 * tab is selected.
 */
package colorpicker.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBindings;

import com.fenvaro.assemble.R;

public final class TabPagerBinding {
    public final LinearLayout root;

    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;

    public TabPagerBinding(LinearLayout root,
                           TabLayout tabLayout,
                           ViewPager2 viewPager) {
        this.root = root;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    public LinearLayout getRoot() {
        return root;
    }

    /**
     * These are the same lookups as in ConstraintTabBinding but with different ids and a
     * LinearLayout root, so neither binding can be used on the other's layout.
     */
    public static TabPagerBinding bind(View rootView) {
        TabLayout tabLayout = ViewBindings.findChildViewById(rootView, R.id.tabLayout);
        if (tabLayout == null) {
            throw missingId(rootView, R.id.tabLayout);
        }
        ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, R.id.viewPager);
        if (viewPager == null) {
            throw missingId(rootView, R.id.viewPager);
        }
        return new TabPagerBinding((LinearLayout) rootView, tabLayout, viewPager);
    }

    public static TabPagerBinding inflate(LayoutInflater inflater,
                                          ViewGroup parent,
                                          boolean attachToParent) {
        View root = inflater.inflate(R.layout.cp_tab_pager, parent, false);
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
