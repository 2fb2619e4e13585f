/*
 * Binds one transition cell, exposing its icon found by id under the cell root; inflate creates
 * the cell and delegates to bind, which also serves an existing view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvaro.assemble.R;

/**
 * View binding for res/layout/transition_item.xml.
 */
public final class TransitionItemBinding {
  public final View rootView;

  public final ImageView transitionIcon;

  public TransitionItemBinding(View rootView, ImageView transitionIcon) {
    this.rootView = rootView;
    this.transitionIcon = transitionIcon;
  }

  public View getRoot() {
    return rootView;
  }

  public static TransitionItemBinding bind(View rootView) {
    return new TransitionItemBinding(rootView, rootView.findViewById(R.id.transitionIcon));
  }

  public static TransitionItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the return value is the cell root; it is added to parent only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.transition_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
