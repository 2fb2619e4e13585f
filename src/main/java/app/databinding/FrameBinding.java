/*
 * Wraps the frame layout, whose root FrameLayout also serves as the content container, so no child
 * lookup takes place.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvaro.assemble.R;

public final class FrameBinding {
  public final FrameLayout rootView;

  public final FrameLayout contentContainer;

  public FrameBinding(FrameLayout rootView, FrameLayout contentContainer) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static FrameBinding bind(View rootView) {
    // Without this check a null root would pass through both casts and build a binding whose two
    // fields are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Both fields receive the same view object.
    return new FrameBinding((FrameLayout) rootView, (FrameLayout) rootView);
  }

  public static FrameBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FrameBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
