/*
 * Wraps the guide_item layout, a FrameLayout with one required ImageView. inflate builds the tree
 * and passes it to bind, which throws if the child is missing, so a GuideItemBinding always holds
 * a non-null imageView.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBindings;

import com.fenvaro.assemble.R;

public final class GuideItemBinding {
  public final FrameLayout rootView;

  public final ImageView imageView;

  private GuideItemBinding(FrameLayout rootView, ImageView imageView) {
    this.rootView = rootView;
    this.imageView = imageView;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static GuideItemBinding bind(View rootView) {
    int id;
    // id is set before each lookup, so after the break the error message names the lookup that
    // failed, in getResourceName's package:type/name form.
    missingId: {
      id = R.id.imageView;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // This cast fails with ClassCastException if the root is not a FrameLayout.
      return new GuideItemBinding((FrameLayout) rootView, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static GuideItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static GuideItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.guide_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
