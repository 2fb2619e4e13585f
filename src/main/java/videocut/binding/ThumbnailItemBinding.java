/*
 * Binding for the thumbnail item layout, whose root is itself an ImageView. bind only casts the
 * view, since there are no children to look up.
 */
package videocut.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvaro.assemble.R;

public final class ThumbnailItemBinding {
  public final ImageView rootView;

  public ThumbnailItemBinding(ImageView rootView) {
    this.rootView = rootView;
  }

  public ImageView getRoot() {
    return rootView;
  }

  public static ThumbnailItemBinding bind(View rootView) {
    return new ThumbnailItemBinding((ImageView) rootView);
  }

  public static ThumbnailItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated unattached and added to parent only when asked, and parent must then
    // be non-null.
    View root = inflater.inflate(R.layout.thumbnail_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
