/*
 * Inflate creates the fragment_subscribe_pager view unattached, adds it to parent when asked and
 * calls bind. Bind resolves the tabs, pager and back button and passes them to the public
 * constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.fenvaro.assemble.R;
import com.google.android.material.tabs.TabLayout;

/**
 * View binding for res/layout/fragment_subscribe_pager.xml.
 */
public final class FragmentSubscribePagerBinding {
  public final View rootView;

  public final TabLayout tabLayout;

  public final ViewPager2 viewPager;

  public final View backButton;

  public FragmentSubscribePagerBinding(View rootView, TabLayout tabLayout, ViewPager2 viewPager, View backButton) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
    this.backButton = backButton;
  }

  public View getRoot() {
    return rootView;
  }

  public static FragmentSubscribePagerBinding bind(View rootView) {
    // Arguments match the constructor by position: tabs, pager, back button. tabLayout and
    // viewPager get casts that throw ClassCastException on a type mismatch, while backButton
    // accepts any View.
    return new FragmentSubscribePagerBinding(rootView,
        rootView.findViewById(R.id.tabLayout),
        rootView.findViewById(R.id.viewPager),
        rootView.findViewById(R.id.backButton));
  }

  public static FragmentSubscribePagerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_subscribe_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
