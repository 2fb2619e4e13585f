/*
 * Binds the item_filter_thumbnail layout: a FrameLayout holding a thumbnail image and a progress
 * text. bind looks up both children in turn and either returns a binding with both set or throws,
 * so callers never get a partly bound item.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.fenvaro.assemble.R;

public final class ItemFilterThumbnailBinding {
  public final FrameLayout rootView;

  public final ImageView imageView;

  public final TextView tvProgress;

  private ItemFilterThumbnailBinding(FrameLayout rootView, ImageView imageView, TextView tvProgress) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.tvProgress = tvProgress;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ItemFilterThumbnailBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.imageView;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // This line is reached only after imageView was found. When both views are missing, the
      // error names imageView, because it is checked first.
      id = R.id.tvProgress;
      TextView tvProgress = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      return new ItemFilterThumbnailBinding((FrameLayout) rootView, imageView, tvProgress);
    }
    // The message carries the full package:type/name string from getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ItemFilterThumbnailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemFilterThumbnailBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false keeps bind working on the item root. With true, inflate
    // would return parent instead.
    View root = inflater.inflate(R.layout.item_filter_thumbnail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
