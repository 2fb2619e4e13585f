/*
 * Wraps the views of the constraint_tabs layout, a ConstraintLayout root holding a ViewPager2, a
 * TabLayout and several text, frame and plain views, in one object of final fields. Either inflate
 * overload builds the tree and passes its root to bind, which resolves the eleven child views in a
 * fixed order and fails on the first ID it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import com.fenvaro.assemble.R;
import androidx.viewbinding.ViewBindings;

public final class ConstraintTabsBinding {
  public final ConstraintLayout rootView;

  public final AppCompatTextView title;

  public final ViewPager2 viewPager;

  public final TabLayout tabLayout;

  /**
   * Typed as plain View, as are overlay and naviBarrier, so bind takes whatever view carries those
   * IDs without a cast.
   */
  public final View divider;

  public final AppCompatTextView subtitle;

  public final View overlay;

  public final FrameLayout container;

  public final AppCompatTextView nextButton;

  public final View naviBarrier;

  public final FrameLayout prepare4AdLayout;

  public final AppCompatTextView titleText;

  public ConstraintTabsBinding(ConstraintLayout rootView, AppCompatTextView title,
      ViewPager2 viewPager, TabLayout tabLayout, View divider, AppCompatTextView subtitle,
      View overlay, FrameLayout container, AppCompatTextView nextButton, View naviBarrier,
      FrameLayout prepare4AdLayout, AppCompatTextView titleText) {
    this.rootView = rootView;
    this.title = title;
    this.viewPager = viewPager;
    this.tabLayout = tabLayout;
    this.divider = divider;
    this.subtitle = subtitle;
    this.overlay = overlay;
    this.container = container;
    this.nextButton = nextButton;
    this.naviBarrier = naviBarrier;
    this.prepare4AdLayout = prepare4AdLayout;
    this.titleText = titleText;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ConstraintTabsBinding bind(View rootView) {
    int id;
    // Leaving this block by break skips the constructor call and falls into the error path; id
    // then still holds the ID of the lookup that failed, for example R.id.divider if only that
    // view is absent.
    missingId: {
      id = R.id.title;
      AppCompatTextView title = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.viewPager;
      // A view found under an ID but of another class makes this cast throw ClassCastException
      // instead of reaching the missing-view message.
      ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.subtitle;
      AppCompatTextView subtitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.overlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.nextButton;
      AppCompatTextView nextButton = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.naviBarrier;
      View naviBarrier = ViewBindings.findChildViewById(rootView, id);
      if (naviBarrier == null) {
        break missingId;
      }

      id = R.id.prepare4AdLayout;
      FrameLayout prepare4AdLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (prepare4AdLayout == null) {
        break missingId;
      }

      id = R.id.titleText;
      AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root itself is never looked up, only cast, so a root that is not a ConstraintLayout
      // fails here after every child was found.
      return new ConstraintTabsBinding((ConstraintLayout) rootView, title, viewPager, tabLayout,
          divider, subtitle, overlay, container, nextButton, naviBarrier, prepare4AdLayout, titleText);
    }
    // getResourceName resolves the ID into its full resource name, which is appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Shortcut for inflating with no parent and no attachment; the caller must add the root to a
   * hierarchy itself.
   */
  public static ConstraintTabsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ConstraintTabsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent is given to the inflater only for layout params; the view is attached separately
    // below, and passing attachToParent true with a null parent throws on addView.
    View root = inflater.inflate(R.layout.constraint_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
