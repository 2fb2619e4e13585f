/*
 * Binds the coordinator screen layout. inflate builds the tree, bind resolves the required
 * children under it, and the typed references are kept in final fields for callers. A lookup that
 * comes back null makes missingId throw with that view's resource name, so a partly filled binding
 * is never returned. The inflater-only overload inflates without a parent.
 */
package ui.binding;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBindings;

public final class CoordinatorScreenBinding {
    public final CoordinatorLayout rootLayout;
    public final FrameLayout frameContainer;
    public final AppBarLayout appBar;
    public final RelativeLayout relativeContainer;
    public final ViewPager2 viewPager;
    public final TabLayout tabLayout;
    public final Toolbar toolbar;

    public CoordinatorScreenBinding(CoordinatorLayout rootLayout,
                                    FrameLayout frameContainer,
                                    AppBarLayout appBar,
                                    RelativeLayout relativeContainer,
                                    ViewPager2 viewPager,
                                    TabLayout tabLayout,
                                    Toolbar toolbar) {
        this.rootLayout = rootLayout;
        this.frameContainer = frameContainer;
        this.appBar = appBar;
        this.relativeContainer = relativeContainer;
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
    }

    public CoordinatorLayout getRoot() {
        return rootLayout;
    }

    @androidx.annotation.NonNull
    public static CoordinatorScreenBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        // Delegates with no parent and no attachment. false matters here, since attaching calls
        // addView on parent, which is null.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static CoordinatorScreenBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
                                                   @androidx.annotation.Nullable android.view.ViewGroup parent,
                                                   boolean attachToParent) {
        // The inflater only borrows parent for layout params. Attaching is left to the conditional
        // addView below.
        android.view.View root = inflater.inflate(LayoutIds.coordinatorScreen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static CoordinatorScreenBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        // Children are checked in this order, so the first missing one decides the message. For
        // example, frameContainer is reported before appBar if both are absent.
        int id = ViewIds.frameContainer;
        FrameLayout frameContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
        if (frameContainer == null) {
            return missingId(rootView, id);
        }

        id = ViewIds.appBar;
        AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
        if (appBar == null) {
            return missingId(rootView, id);
        }

        id = ViewIds.relativeContainer;
        RelativeLayout relativeContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
        if (relativeContainer == null) {
            return missingId(rootView, id);
        }

        id = ViewIds.viewPager;
        ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
        if (viewPager == null) {
            return missingId(rootView, id);
        }

        id = ViewIds.tabLayout;
        TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
        if (tabLayout == null) {
            return missingId(rootView, id);
        }

        id = ViewIds.toolbar;
        Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) {
            return missingId(rootView, id);
        }

        // The root cast comes last. A wrong root type gives ClassCastException, which is distinct
        // from the NullPointerException used for missing children.
        return new CoordinatorScreenBinding((CoordinatorLayout) rootView,
                frameContainer,
                appBar,
                relativeContainer,
                viewPager,
                tabLayout,
                toolbar);
    }

    /**
     * Always throws. The binding return type exists only so that bind can write a return statement
     * at each failed check.
     */
    private static CoordinatorScreenBinding missingId(android.view.View rootView, int id) {
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
