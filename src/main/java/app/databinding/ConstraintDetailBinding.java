/*
 * Holds typed references to the views of the constraint_detail layout so callers avoid repeated ID
 * lookups. inflate builds the view tree from that layout without attaching it, optionally adds it
 * to the parent, and hands the root to bind. bind finds each required child by ID, stops at the
 * first one absent, and otherwise packs all of them plus the root into one instance. Every field
 * is final and set once by the constructor, so a binding stays tied to the single view tree it was
 * built from.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import com.fenvaro.assemble.R;
import androidx.viewbinding.ViewBindings;

public final class ConstraintDetailBinding {
  public final ConstraintLayout rootView;

  public final ConstraintLayout contentLayout;

  public final AppCompatTextView labelOne;

  public final AppCompatTextView labelTwo;

  public final AppCompatTextView labelThree;

  public final AppCompatTextView labelFour;

  public final AppCompatTextView labelFive;

  public final AppCompatImageView iconView;

  public final AppCompatTextView valueText;

  public final FragmentContainerView fragmentContainer;

  /**
   * Holds the view whose ID is statusText; bind passes that view into this slot, so the field name
   * and the layout ID differ.
   */
  public final AppCompatTextView remainPointsText;

  public final FrameLayout frame;

  public final AppCompatTextView footerText;

  /**
   * Stores the views as given without checking them; only the path through bind ensures that none
   * is null.
   */
  public ConstraintDetailBinding(ConstraintLayout rootView, ConstraintLayout contentLayout,
      AppCompatTextView labelOne, AppCompatTextView labelTwo, AppCompatTextView labelThree,
      AppCompatTextView labelFour, AppCompatTextView labelFive, AppCompatImageView iconView,
      AppCompatTextView valueText, FragmentContainerView fragmentContainer,
      AppCompatTextView remainPointsText, FrameLayout frame, AppCompatTextView footerText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
    this.labelFive = labelFive;
    this.iconView = iconView;
    this.valueText = valueText;
    this.fragmentContainer = fragmentContainer;
    this.remainPointsText = remainPointsText;
    this.frame = frame;
    this.footerText = footerText;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ConstraintDetailBinding bind(View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below; reaching the
    // return inside means all twelve child lookups succeeded.
    missingId: {
      // Each step sets id before searching, so when a lookup yields null the id still names the
      // view that was missing; if two views are absent, say labelTwo and iconView, only labelTwo,
      // the earlier one, is reported.
      id = R.id.contentLayout;
      ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.labelOne;
      AppCompatTextView labelOne = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.labelTwo;
      AppCompatTextView labelTwo = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.labelThree;
      AppCompatTextView labelThree = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = R.id.labelFour;
      AppCompatTextView labelFour = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelFour == null) {
        break missingId;
      }

      id = R.id.labelFive;
      AppCompatTextView labelFive = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelFive == null) {
        break missingId;
      }

      id = R.id.iconView;
      AppCompatImageView iconView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.valueText;
      AppCompatTextView valueText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.detailFragmentContainer;
      FragmentContainerView fragmentContainer =
          (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.statusText;
      AppCompatTextView statusText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.frame;
      FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.detailFooterText;
      AppCompatTextView footerText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is not a
      // ConstraintLayout.
      return new ConstraintDetailBinding((ConstraintLayout) rootView, contentLayout, labelOne,
          labelTwo, labelThree, labelFour, labelFive, iconView, valueText, fragmentContainer,
          statusText, frame, footerText);
    }
    // getResourceName turns the numeric ID back into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ConstraintDetailBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // while leaving attachment to the step below; with attachToParent true, parent must not be
    // null or addView throws.
    View root = inflater.inflate(R.layout.constraint_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
