/*
 * Wraps the item layout: a FrameLayout root and the ImageView with id image. Both the inflate path
 * and a direct bind end in bind, which throws instead of returning a binding with a null image.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBindings;

import com.fenvaro.assemble.R;

public final class ItemBinding {
  public final FrameLayout rootView;

  public final ImageView image;

  private ItemBinding(FrameLayout rootView, ImageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ItemBinding bind(View rootView) {
    int id;
    missingId: {
      // A view whose id is image but whose class is not ImageView fails with ClassCastException
      // here, not with the missing-view error.
      id = R.id.image;
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      return new ItemBinding((FrameLayout) rootView, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent only supplies layout params here; the view is added to parent separately below.
    View root = inflater.inflate(R.layout.item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
