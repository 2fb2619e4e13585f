/*
 * Binds the tab-and-pager layout rooted in a ConstraintLayout. inflate creates it from
 * LayoutIds.tabPager and passes it to bind. bind resolves the required children in field order,
 * stopping at the first absent one through missingId, so every returned binding has all fields
 * set. The typed references let callers wire the tabs, pager, animation and button without further
 * lookups.
 */
package ui.binding;

import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBindings;

public final class TabPagerBinding {
    public final ConstraintLayout rootLayout;
    public final AppCompatImageView imageView;
    public final LinearLayout firstLinear;
    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;
    public final LottieAnimationView animationView;
    public final AppCompatImageView firstImage;
    public final AppCompatImageView secondImage;
    public final LinearLayout secondLinear;
    public final MaterialButton actionButton;

    public TabPagerBinding(ConstraintLayout rootLayout,
                           AppCompatImageView imageView,
                           LinearLayout firstLinear,
                           TabLayout tabLayout,
                           ViewPager2 viewPager,
                           LottieAnimationView animationView,
                           AppCompatImageView firstImage,
                           AppCompatImageView secondImage,
                           LinearLayout secondLinear,
                           MaterialButton actionButton) {
        this.rootLayout = rootLayout;
        this.imageView = imageView;
        this.firstLinear = firstLinear;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.animationView = animationView;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.secondLinear = secondLinear;
        this.actionButton = actionButton;
    }

    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @androidx.annotation.NonNull
    public static TabPagerBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
                                          @androidx.annotation.Nullable android.view.ViewGroup parent,
                                          boolean attachToParent) {
        // parent supplies layout params only. Attaching is done by the explicit addView when
        // requested, so the root is never added twice.
        android.view.View root = inflater.inflate(LayoutIds.tabPager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static TabPagerBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        // id is reassigned before each lookup so that the value handed to missingId always matches
        // the view just searched for.
        int id = ViewIds.topImage;
        AppCompatImageView imageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
        if (imageView == null) {
            return missingId(rootView, id);
        }

        id = ViewIds.firstLinear;
        LinearLayout firstLinear = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (firstLinear == null) {
            return missingId(rootView, id);
        }

        // The tab bar, animation and action button use ids prefixed for this layout, while
        // viewPager shares its id with CoordinatorScreenBinding. Each lookup searches only under
        // this root, so the shared id finds this layout's pager.
        id = ViewIds.pagerTabLayout;
        TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
        if (tabLayout == null) {
            return missingId(rootView, id);
        }

        id = ViewIds.viewPager;
        ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
        if (viewPager == null) {
            return missingId(rootView, id);
        }

        id = ViewIds.pagerAnimation;
        LottieAnimationView animationView = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
        if (animationView == null) {
            return missingId(rootView, id);
        }

        // firstImage and secondImage are distinct required views. If both are missing, only
        // firstImage is named, because the method returns at the first failure.
        id = ViewIds.firstImage;
        AppCompatImageView firstImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
        if (firstImage == null) {
            return missingId(rootView, id);
        }

        id = ViewIds.secondImage;
        AppCompatImageView secondImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
        if (secondImage == null) {
            return missingId(rootView, id);
        }

        id = ViewIds.secondLinear;
        LinearLayout secondLinear = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (secondLinear == null) {
            return missingId(rootView, id);
        }

        id = ViewIds.pagerActionButton;
        MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
        if (actionButton == null) {
            return missingId(rootView, id);
        }

        // The root is cast only after all nine children are found. A root of another type throws
        // ClassCastException instead of the missing-view exception.
        return new TabPagerBinding((ConstraintLayout) rootView,
                imageView,
                firstLinear,
                tabLayout,
                viewPager,
                animationView,
                firstImage,
                secondImage,
                secondLinear,
                actionButton);
    }

    /**
     * Always throws a NullPointerException carrying the resource name. The binding return type
     * exists only so that bind can write "return missingId(...)" at each check.
     */
    private static TabPagerBinding missingId(android.view.View rootView, int id) {
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
