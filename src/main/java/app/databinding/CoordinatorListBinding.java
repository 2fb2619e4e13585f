/*
 * Binds the coordinator_list layout, a CoordinatorLayout root with five linear sections, two text
 * views, a RecyclerView, two circular progress indicators and a toolbar, into one object of final
 * fields. inflate creates the tree from that layout and gives the root to bind, which resolves the
 * eleven children in declaration order and throws on the first missing one. The class offers only
 * the three-argument inflate, so callers always pass a parent, which may be null only when
 * attachToParent is false.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import com.fenvaro.assemble.R;
import androidx.viewbinding.ViewBindings;

public final class CoordinatorListBinding {
  public final CoordinatorLayout rootView;

  public final LinearLayout section1;

  public final LinearLayout section2;

  public final LinearLayout section3;

  public final AppCompatTextView titleText;

  public final AppCompatTextView subtitleText;

  public final LinearLayout section4;

  public final LinearLayout section5;

  public final RecyclerView recyclerView;

  public final CircularProgressIndicator progressBar;

  public final CircularProgressIndicator progressBarSecondary;

  public final Toolbar toolbar;

  /**
   * Takes the views in the same order bind finds them; section4 and section5 come after the two
   * text views, so positional arguments must follow that order rather than the section numbering.
   */
  public CoordinatorListBinding(CoordinatorLayout rootView, LinearLayout section1,
      LinearLayout section2, LinearLayout section3, AppCompatTextView titleText,
      AppCompatTextView subtitleText, LinearLayout section4, LinearLayout section5,
      RecyclerView recyclerView, CircularProgressIndicator progressBar,
      CircularProgressIndicator progressBarSecondary, Toolbar toolbar) {
    this.rootView = rootView;
    this.section1 = section1;
    this.section2 = section2;
    this.section3 = section3;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.section4 = section4;
    this.section5 = section5;
    this.recyclerView = recyclerView;
    this.progressBar = progressBar;
    this.progressBarSecondary = progressBarSecondary;
    this.toolbar = toolbar;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static CoordinatorListBinding bind(View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id already set to the absent view's ID, so
    // the error below names that view; with section3 and toolbar both missing, the message names
    // section3 because it is searched first.
    missingId: {
      id = R.id.section1;
      LinearLayout section1 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (section1 == null) {
        break missingId;
      }

      id = R.id.section2;
      LinearLayout section2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (section2 == null) {
        break missingId;
      }

      id = R.id.section3;
      LinearLayout section3 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (section3 == null) {
        break missingId;
      }

      id = R.id.titleText;
      AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      AppCompatTextView subtitleText =
          (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.section4;
      LinearLayout section4 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (section4 == null) {
        break missingId;
      }

      id = R.id.section5;
      LinearLayout section5 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (section5 == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // progressBar and progressBarSecondary share a type, so swapping their IDs would still
      // compile and bind without error but hand callers the other indicator.
      CircularProgressIndicator progressBar =
          (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressBarSecondary;
      CircularProgressIndicator progressBarSecondary =
          (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (progressBarSecondary == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the inflated layout's top view is not a
      // CoordinatorLayout.
      return new CoordinatorListBinding((CoordinatorLayout) rootView, section1, section2, section3,
          titleText, subtitleText, section4, section5, recyclerView, progressBar,
          progressBarSecondary, toolbar);
    }
    // The numeric ID is converted to its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static CoordinatorListBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater receives parent only to derive layout params; attaching is done explicitly
    // below, and parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.coordinator_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
