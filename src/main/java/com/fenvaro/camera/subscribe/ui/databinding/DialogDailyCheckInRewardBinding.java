/*
 * Holds typed references to the views of the daily check-in reward dialog layout. Either inflate
 * overload builds the layout and passes its root to bind, which looks up each required child by id
 * and constructs the binding only once every lookup succeeds; otherwise it throws, naming the
 * first missing id. The root must be a ConstraintLayout for the binding to be created.
 */
package com.fenvaro.camera.subscribe.ui.databinding;

import app.checkin.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;

import androidx.viewbinding.ViewBindings;

public final class DialogDailyCheckInRewardBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View dialogCheckInBottomPlaceholder;

  @NonNull
  public final ImageView dialogCheckInCancel;

  @NonNull
  public final ProgressBar dialogCheckInClaimLoading;

  @NonNull
  public final AppCompatTextView dialogCheckInClaimText;

  @NonNull
  public final View dialogCheckInContent;

  @NonNull
  public final TextView dialogCheckInGetPoints;

  @NonNull
  public final ShapeableImageView dialogCheckInImg;

  @NonNull
  public final TextView dialogCheckInTips;

  @NonNull
  public final TextView dialogCheckInTitle;

  private DialogDailyCheckInRewardBinding(@NonNull ConstraintLayout rootView,
      @NonNull View dialogCheckInBottomPlaceholder, @NonNull ImageView dialogCheckInCancel,
      @NonNull ProgressBar dialogCheckInClaimLoading,
      @NonNull AppCompatTextView dialogCheckInClaimText, @NonNull View dialogCheckInContent,
      @NonNull TextView dialogCheckInGetPoints, @NonNull ShapeableImageView dialogCheckInImg,
      @NonNull TextView dialogCheckInTips, @NonNull TextView dialogCheckInTitle) {
    this.rootView = rootView;
    this.dialogCheckInBottomPlaceholder = dialogCheckInBottomPlaceholder;
    this.dialogCheckInCancel = dialogCheckInCancel;
    this.dialogCheckInClaimLoading = dialogCheckInClaimLoading;
    this.dialogCheckInClaimText = dialogCheckInClaimText;
    this.dialogCheckInContent = dialogCheckInContent;
    this.dialogCheckInGetPoints = dialogCheckInGetPoints;
    this.dialogCheckInImg = dialogCheckInImg;
    this.dialogCheckInTips = dialogCheckInTips;
    this.dialogCheckInTitle = dialogCheckInTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDailyCheckInRewardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDailyCheckInRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are generated for it; attaching is
    // done separately below.
    View root = inflater.inflate(R.layout.dialog_daily_check_in_reward, parent, false);
    // When attachToParent is true, parent must not be null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDailyCheckInRewardBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so after a break it names the view that
    // was not found.
    int id;
    // Each failed lookup breaks out of this labeled block and falls through to the exception; the
    // lookups run in a fixed order, so only the first missing view is reported.
    missingId: {
      id = R.id.dialog_check_in_bottom_placeholder;
      View dialogCheckInBottomPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (dialogCheckInBottomPlaceholder == null) {
        break missingId;
      }

      id = R.id.dialog_check_in_cancel;
      // The casts assume the layout declares these view types; a different type throws
      // ClassCastException rather than the missing-view error.
      ImageView dialogCheckInCancel = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (dialogCheckInCancel == null) {
        break missingId;
      }

      id = R.id.dialog_check_in_claim_loading;
      ProgressBar dialogCheckInClaimLoading = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (dialogCheckInClaimLoading == null) {
        break missingId;
      }

      id = R.id.dialog_check_in_claim_text;
      AppCompatTextView dialogCheckInClaimText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (dialogCheckInClaimText == null) {
        break missingId;
      }

      id = R.id.dialog_check_in_content;
      View dialogCheckInContent = ViewBindings.findChildViewById(rootView, id);
      if (dialogCheckInContent == null) {
        break missingId;
      }

      id = R.id.dialog_check_in_get_points;
      TextView dialogCheckInGetPoints = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dialogCheckInGetPoints == null) {
        break missingId;
      }

      id = R.id.dialog_check_in_img;
      ShapeableImageView dialogCheckInImg = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (dialogCheckInImg == null) {
        break missingId;
      }

      id = R.id.dialog_check_in_tips;
      TextView dialogCheckInTips = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dialogCheckInTips == null) {
        break missingId;
      }

      id = R.id.dialog_check_in_title;
      TextView dialogCheckInTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dialogCheckInTitle == null) {
        break missingId;
      }

      // Reached only when all nine lookups found a view; casting rootView fails if the layout root
      // is not a ConstraintLayout.
      return new DialogDailyCheckInRewardBinding((ConstraintLayout) rootView,
          dialogCheckInBottomPlaceholder, dialogCheckInCancel, dialogCheckInClaimLoading,
          dialogCheckInClaimText, dialogCheckInContent, dialogCheckInGetPoints, dialogCheckInImg,
          dialogCheckInTips, dialogCheckInTitle);
    }
    // getResourceName turns the numeric id into its full resource name for the message, so a
    // missing title view reports a name ending in dialog_check_in_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
