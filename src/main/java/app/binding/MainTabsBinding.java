/*
 * Binds the main tabs layout, a ConstraintLayout root holding a TabLayout, a logo image, a menu
 * image button and a ViewPager2, inflated from LayoutIds.mainTabs. bind resolves the four children
 * in order and fails on the first missing one. No wiring between the tabs and the pager happens
 * here.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import app.collage.di.LayoutIds;
import app.collage.di.ViewIds;

public final class MainTabsBinding {
    public final ConstraintLayout root;
    public final TabLayout tabs;
    public final AppCompatImageView logo;
    public final AppCompatImageButton menuButton;
    public final ViewPager2 pager;

    public MainTabsBinding(ConstraintLayout root, TabLayout tabs, AppCompatImageView logo, AppCompatImageButton menuButton, ViewPager2 pager) {
        this.root = root;
        this.tabs = tabs;
        this.logo = logo;
        this.menuButton = menuButton;
        this.pager = pager;
    }

    /**
     * Lookup order is tabs, logo, menu button, pager; id follows each step, so the exception below
     * reports the first child not found and later ones are not searched. A root other than
     * ConstraintLayout fails the cast.
     */
    public static MainTabsBinding bind(View view) {
        int id = ViewIds.mainTabs;
        TabLayout tabs = (TabLayout) ViewBindings.findChildViewById(view, id);
        if (tabs != null) {
            id = ViewIds.logo;
            AppCompatImageView logo = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
            if (logo != null) {
                id = ViewIds.menuButton;
                AppCompatImageButton menuButton = (AppCompatImageButton) ViewBindings.findChildViewById(view, id);
                if (menuButton != null) {
                    id = ViewIds.mainPager;
                    ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(view, id);
                    if (pager != null) {
                        return new MainTabsBinding((ConstraintLayout) view, tabs, logo, menuButton, pager);
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * The layout id LayoutIds.mainTabs and the view id ViewIds.mainTabs are distinct constants in
     * separate classes. The view is added to parent only when attachToParent is true, which
     * requires a non-null parent.
     */
    public static MainTabsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.mainTabs, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
