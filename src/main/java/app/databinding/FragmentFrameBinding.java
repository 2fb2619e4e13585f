/*
 * Binds the fragment_frame layout: a FrameLayout root whose one required child is a
 * FragmentContainerView found by the ID fragmentContainer. The inflate overloads create the tree
 * and pass its root to bind, which throws with the ID's resource name if that child is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentContainerView;

import com.fenvaro.assemble.R;
import androidx.viewbinding.ViewBindings;

public final class FragmentFrameBinding {
  public final FrameLayout rootView;

  public final FragmentContainerView fragmentContainer;

  public FragmentFrameBinding(FrameLayout rootView, FragmentContainerView fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentFrameBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.fragmentContainer;
      FragmentContainerView fragmentContainer =
          (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      return new FragmentFrameBinding((FrameLayout) rootView, fragmentContainer);
    }
    // Only reached when the fragmentContainer lookup returned null, so the message always names
    // that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates without a parent and without attaching; the caller adds the root to a hierarchy.
   */
  public static FragmentFrameBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentFrameBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
