/*
 * Adds the generation_method children directly to the caller's ViewGroup and binds five of them
 * from it, so getRoot returns that ViewGroup rather than a view of its own.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvaro.assemble.R;

/**
 * View binding for res/layout/generation_method.xml, a merge layout inflated into its parent.
 */
public final class GenerationMethodBinding {
  public final ViewGroup rootView;

  public final LinearLayout payLayout;

  public final TextView payPriceTextView;

  public final LinearLayout watchAdsLayout;

  public final LinearLayout enhanceWatchAdsLayout;

  public final LinearLayout watchLayout;

  public GenerationMethodBinding(ViewGroup rootView, LinearLayout payLayout, TextView payPriceTextView,
      LinearLayout watchAdsLayout, LinearLayout enhanceWatchAdsLayout, LinearLayout watchLayout) {
    this.rootView = rootView;
    this.payLayout = payLayout;
    this.payPriceTextView = payPriceTextView;
    this.watchAdsLayout = watchAdsLayout;
    this.enhanceWatchAdsLayout = enhanceWatchAdsLayout;
    this.watchLayout = watchLayout;
  }

  public View getRoot() {
    return rootView;
  }

  public static GenerationMethodBinding bind(ViewGroup rootView) {
    // Lookups search the whole parent subtree and return the first match. A parent that already
    // holds a view with one of these ids may yield that view instead of the newly added one.
    return new GenerationMethodBinding(rootView,
        rootView.findViewById(R.id.pay_layout),
        rootView.findViewById(R.id.pay_price_text_view),
        rootView.findViewById(R.id.watch_ads_layout),
        rootView.findViewById(R.id.enhance_watch_ads_layout),
        rootView.findViewById(R.id.watch_layout));
  }

  public static GenerationMethodBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // A merge layout can only be inflated into a real parent, so a null parent is rejected before
    // inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent because parent is non-null, and calling inflate
    // again adds a second copy of the children.
    inflater.inflate(R.layout.generation_method, parent);
    return bind(parent);
  }
}
