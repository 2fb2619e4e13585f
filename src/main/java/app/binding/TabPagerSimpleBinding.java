/*
 * Binds the simple tab pager layout from LayoutIds.tabPagerSimple, with the same LinearLayout,
 * TabLayout and ViewPager2 structure as the tab pager binding but its own ids, ViewIds.simpleTabs
 * and ViewIds.simplePager.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import app.collage.di.LayoutIds;
import app.collage.di.ViewIds;

public final class TabPagerSimpleBinding {
    public final LinearLayout root;
    public final TabLayout tabs;
    public final ViewPager2 pager;

    public TabPagerSimpleBinding(LinearLayout root, TabLayout tabs, ViewPager2 pager) {
        this.root = root;
        this.tabs = tabs;
        this.pager = pager;
    }

    /**
     * Both children are required; the first null result ends the search, and the exception names
     * the id assigned just before it. A root that is not a LinearLayout throws ClassCastException
     * at the cast.
     */
    public static TabPagerSimpleBinding bind(View view) {
        int id = ViewIds.simpleTabs;
        TabLayout tabs = (TabLayout) ViewBindings.findChildViewById(view, id);
        if (tabs != null) {
            id = ViewIds.simplePager;
            ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(view, id);
            if (pager != null) {
                return new TabPagerSimpleBinding((LinearLayout) view, tabs, pager);
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * The view is attached by hand after inflation, so a null parent is allowed only when
     * attachToParent is false.
     */
    public static TabPagerSimpleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.tabPagerSimple, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public LinearLayout getRoot() {
        return root;
    }
}
