package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import res.LayoutIds;
import res.ViewIds;
import viewutil.ViewFinder;

/**
 * Binds the constraintDetail layout's twelve required child views. contentLayout is found by ID,
 * unlike PagerScreenBinding's content, which is the root itself.
 */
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

  public final AppCompatTextView statusText;

  public final FrameLayout frame;

  public final AppCompatTextView footerText;

  /**
   * Arguments must follow field order. The five labels share one type, so swapping two of them
   * still compiles.
   */
  public ConstraintDetailBinding(ConstraintLayout rootView, ConstraintLayout contentLayout,
      AppCompatTextView labelOne, AppCompatTextView labelTwo, AppCompatTextView labelThree,
      AppCompatTextView labelFour, AppCompatTextView labelFive, AppCompatImageView iconView,
      AppCompatTextView valueText, FragmentContainerView fragmentContainer,
      AppCompatTextView statusText, FrameLayout frame, AppCompatTextView footerText) {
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
    this.statusText = statusText;
    this.frame = frame;
    this.footerText = footerText;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ConstraintDetailBinding bind(View rootView) {
    int id;
    // id is set before each lookup, so a break reports the first missing view and skips the rest.
    missingId: {
      id = ViewIds.contentLayout;
      ConstraintLayout contentLayout = (ConstraintLayout) ViewFinder.findRequiredView(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.labelOne;
      AppCompatTextView labelOne = (AppCompatTextView) ViewFinder.findRequiredView(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = ViewIds.labelTwo;
      AppCompatTextView labelTwo = (AppCompatTextView) ViewFinder.findRequiredView(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = ViewIds.labelThree;
      AppCompatTextView labelThree = (AppCompatTextView) ViewFinder.findRequiredView(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = ViewIds.labelFour;
      AppCompatTextView labelFour = (AppCompatTextView) ViewFinder.findRequiredView(rootView, id);
      if (labelFour == null) {
        break missingId;
      }

      id = ViewIds.labelFive;
      AppCompatTextView labelFive = (AppCompatTextView) ViewFinder.findRequiredView(rootView, id);
      if (labelFive == null) {
        break missingId;
      }

      id = ViewIds.iconView;
      AppCompatImageView iconView = (AppCompatImageView) ViewFinder.findRequiredView(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = ViewIds.valueText;
      AppCompatTextView valueText = (AppCompatTextView) ViewFinder.findRequiredView(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // Uses detailFragmentContainer, not the fragmentContainer ID bound in FragmentFrameBinding.
      id = ViewIds.detailFragmentContainer;
      FragmentContainerView fragmentContainer =
          (FragmentContainerView) ViewFinder.findRequiredView(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = ViewIds.statusText;
      AppCompatTextView statusText = (AppCompatTextView) ViewFinder.findRequiredView(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = ViewIds.frame;
      FrameLayout frame = (FrameLayout) ViewFinder.findRequiredView(rootView, id);
      if (frame == null) {
        break missingId;
      }

      // Uses detailFooterText, separate from screenFooterText in PagerScreenBinding.
      id = ViewIds.detailFooterText;
      AppCompatTextView footerText = (AppCompatTextView) ViewFinder.findRequiredView(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. A child of the wrong widget type has already thrown
      // ClassCastException at its cast.
      return new ConstraintDetailBinding((ConstraintLayout) rootView, contentLayout, labelOne,
          labelTwo, labelThree, labelFour, labelFive, iconView, valueText, fragmentContainer,
          statusText, frame, footerText);
    }
    // Reached only via a break; the message carries the resource name of the absent view's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ConstraintDetailBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false keeps the layout root as the inflate result. attachToParent true requires
    // a non-null parent and attaches before bind runs.
    View root = inflater.inflate(LayoutIds.constraintDetail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
