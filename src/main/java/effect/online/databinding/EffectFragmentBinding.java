/*
 * Holds the views of the effect list layout. inflate builds the layout and hands it to bind, which
 * looks up the list and the empty view by id.
 */
package effect.online.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.assemble.R;

/**
 * View binding for res/layout/effect_fragment.xml.
 */
public final class EffectFragmentBinding {
  public final View rootView;

  public final RecyclerView recyclerView;

  public final View emptyView;

  public EffectFragmentBinding(View rootView, RecyclerView recyclerView, View emptyView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.emptyView = emptyView;
  }

  public View getRoot() {
    return rootView;
  }

  public static EffectFragmentBinding bind(View rootView) {
    return new EffectFragmentBinding(rootView,
        rootView.findViewById(R.id.recyclerView),
        rootView.findViewById(R.id.emptyView));
  }

  public static EffectFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the parent's layout params still apply; the view is then
    // added by hand only when attachToParent asks for it.
    View root = inflater.inflate(R.layout.effect_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
