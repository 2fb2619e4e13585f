/*
 * Binds one filter-list cell: an image and a progress text found by id under the cell root, which
 * is either inflated here or passed to bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvaro.assemble.R;

/**
 * View binding for res/layout/item_filter.xml.
 */
public final class ItemFilterBinding {
  public final View rootView;

  public final ImageView ivFilter;

  public final TextView tvProgress;

  public ItemFilterBinding(View rootView, ImageView ivFilter, TextView tvProgress) {
    this.rootView = rootView;
    this.ivFilter = ivFilter;
    this.tvProgress = tvProgress;
  }

  public View getRoot() {
    return rootView;
  }

  public static ItemFilterBinding bind(View rootView) {
    return new ItemFilterBinding(rootView,
        rootView.findViewById(R.id.ivFilter),
        rootView.findViewById(R.id.tvProgress));
  }

  public static ItemFilterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the cell root itself with layout params taken
    // from parent; adding it to parent is a separate, optional step.
    View root = inflater.inflate(R.layout.item_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
