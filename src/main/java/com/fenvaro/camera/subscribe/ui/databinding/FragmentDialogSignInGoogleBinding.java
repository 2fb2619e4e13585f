/*
 * Binds the views of the Google sign-in dialog layout to typed fields. inflate creates the layout
 * and hands the root to bind, which finds the eight required children in a fixed order and either
 * builds the binding from all of them or throws for the first id it cannot find.
 */
package com.fenvaro.camera.subscribe.ui.databinding;

import app.checkin.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import androidx.viewbinding.ViewBindings;

public final class FragmentDialogSignInGoogleBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialTextView agreementTv;

  @NonNull
  public final MaterialTextView appLabelTv;

  @NonNull
  public final MaterialCardView cancelLayout;

  @NonNull
  public final MaterialTextView descTv;

  @NonNull
  public final FrameLayout emptyLayout;

  @NonNull
  public final MaterialCardView googleLoginLayout;

  @NonNull
  public final FrameLayout loginLoading;

  @NonNull
  public final MaterialTextView loginTv;

  private FragmentDialogSignInGoogleBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialTextView agreementTv, @NonNull MaterialTextView appLabelTv,
      @NonNull MaterialCardView cancelLayout, @NonNull MaterialTextView descTv,
      @NonNull FrameLayout emptyLayout, @NonNull MaterialCardView googleLoginLayout,
      @NonNull FrameLayout loginLoading, @NonNull MaterialTextView loginTv) {
    this.rootView = rootView;
    this.agreementTv = agreementTv;
    this.appLabelTv = appLabelTv;
    this.cancelLayout = cancelLayout;
    this.descTv = descTv;
    this.emptyLayout = emptyLayout;
    this.googleLoginLayout = googleLoginLayout;
    this.loginLoading = loginLoading;
    this.loginTv = loginTv;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogSignInGoogleBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching, so the root view is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogSignInGoogleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation, with false here so the inflater never
    // attaches the view itself; parent still supplies layout params when given.
    View root = inflater.inflate(R.layout.fragment_dialog_sign_in_google, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogSignInGoogleBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so the error after the block can report it.
    int id;
    missingId: {
      id = R.id.agreement_tv;
      // Each lookup searches the root's children by id and casts to the type the layout declares;
      // a null result jumps out of the labeled block.
      MaterialTextView agreementTv = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (agreementTv == null) {
        break missingId;
      }

      id = R.id.app_label_tv;
      MaterialTextView appLabelTv = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (appLabelTv == null) {
        break missingId;
      }

      id = R.id.cancel_layout;
      MaterialCardView cancelLayout = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (cancelLayout == null) {
        break missingId;
      }

      id = R.id.desc_tv;
      MaterialTextView descTv = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (descTv == null) {
        break missingId;
      }

      id = R.id.empty_layout;
      FrameLayout emptyLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.google_login_layout;
      MaterialCardView googleLoginLayout = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (googleLoginLayout == null) {
        break missingId;
      }

      id = R.id.login_loading;
      FrameLayout loginLoading = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (loginLoading == null) {
        break missingId;
      }

      id = R.id.login_tv;
      MaterialTextView loginTv = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (loginTv == null) {
        break missingId;
      }

      // Only reached after all eight views were found; rootView itself must be a ConstraintLayout
      // or this cast throws.
      return new FragmentDialogSignInGoogleBinding((ConstraintLayout) rootView, agreementTv,
          appLabelTv, cancelLayout, descTv, emptyLayout, googleLoginLayout, loginLoading, loginTv);
    }
    // The exception message carries the full resource name of the first missing view, for example
    // one ending in login_tv when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
