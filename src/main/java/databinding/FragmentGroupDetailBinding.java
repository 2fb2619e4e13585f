/*
 * Inflate creates the fragment_group_detail view unattached, adds it to parent when asked and
 * delegates to bind. Bind can also wrap a view that was inflated elsewhere.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.fenvaro.assemble.R;
import com.google.android.material.tabs.TabLayout;

/**
 * View binding for res/layout/fragment_group_detail.xml.
 */
public final class FragmentGroupDetailBinding {
  public final View rootView;

  public final View backButton;

  public final TextView title;

  public final TabLayout tabLayout;

  public final ViewPager2 viewPager;

  public FragmentGroupDetailBinding(View rootView, View backButton, TextView title,
      TabLayout tabLayout, ViewPager2 viewPager) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.title = title;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  public View getRoot() {
    return rootView;
  }

  public static FragmentGroupDetailBinding bind(View rootView) {
    // The constructor takes its views by position, and backButton shares the plain View type with
    // rootView. Swapping those two here or in the constructor would still compile and wire the
    // wrong view.
    return new FragmentGroupDetailBinding(rootView,
        rootView.findViewById(R.id.backButton),
        rootView.findViewById(R.id.title),
        rootView.findViewById(R.id.tabLayout),
        rootView.findViewById(R.id.viewPager));
  }

  public static FragmentGroupDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_group_detail, parent, false);
    // attachToParent true with a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
