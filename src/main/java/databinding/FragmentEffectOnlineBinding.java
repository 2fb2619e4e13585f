/*
 * Inflate builds the fragment_effect_online hierarchy without attaching it and adds it to parent
 * on request. It then hands the view to bind, which looks up the four children and passes them to
 * the public constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.fenvaro.assemble.R;
import com.google.android.material.tabs.TabLayout;

/**
 * View binding for res/layout/fragment_effect_online.xml.
 */
public final class FragmentEffectOnlineBinding {
  public final View rootView;

  public final LinearLayout contentLayout;

  public final View loadingView;

  public final TabLayout tabLayout;

  public final ViewPager2 viewPager;

  public FragmentEffectOnlineBinding(View rootView, LinearLayout contentLayout, View loadingView,
      TabLayout tabLayout, ViewPager2 viewPager) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.loadingView = loadingView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  public View getRoot() {
    return rootView;
  }

  public static FragmentEffectOnlineBinding bind(View rootView) {
    // Arguments match the constructor by position. The three typed lookups throw
    // ClassCastException on a type mismatch, while a missing id passes null into the constructor.
    return new FragmentEffectOnlineBinding(rootView,
        rootView.findViewById(R.id.contentLayout),
        rootView.findViewById(R.id.loadingView),
        rootView.findViewById(R.id.tabLayout),
        rootView.findViewById(R.id.viewPager));
  }

  public static FragmentEffectOnlineBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_effect_online, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
