/*
 * Binds the toolbar_frame layout, a LinearLayout root holding a FrameLayout and a Toolbar, and
 * offers inflate overloads that build the tree and pass the root to bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.fenvaro.assemble.R;
import androidx.viewbinding.ViewBindings;

public final class ToolbarFrameBinding {
  public final LinearLayout rootView;

  public final FrameLayout container;

  public final Toolbar toolbar;

  public ToolbarFrameBinding(LinearLayout rootView, FrameLayout container, Toolbar toolbar) {
    this.rootView = rootView;
    this.container = container;
    this.toolbar = toolbar;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ToolbarFrameBinding bind(View rootView) {
    int id;
    missingId: {
      // The container field is found by the ID frameContainer, not container; a failed lookup
      // leaves id on that ID so the error below names it.
      id = R.id.frameContainer;
      FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast, not searched, so a root other than a LinearLayout throws
      // ClassCastException here.
      return new ToolbarFrameBinding((LinearLayout) rootView, container, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ToolbarFrameBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ToolbarFrameBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params; with attachToParent true it must be non-null for the
    // addView below.
    View root = inflater.inflate(R.layout.toolbar_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
