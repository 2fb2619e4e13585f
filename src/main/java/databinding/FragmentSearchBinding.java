/*
 * Inflate creates the fragment_search view without attaching it, adds it to parent on request and
 * calls bind. Bind resolves the back button, search field, tabs and pager once and passes them to
 * the public constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.viewpager2.widget.ViewPager2;
import com.fenvaro.assemble.R;
import com.google.android.material.tabs.TabLayout;

/**
 * View binding for res/layout/fragment_search.xml.
 */
public final class FragmentSearchBinding {
  public final View rootView;

  public final View btnBack;

  public final EditText edtSearch;

  public final TabLayout tabLayout;

  public final ViewPager2 viewPager;

  public FragmentSearchBinding(View rootView, View btnBack, EditText edtSearch, TabLayout tabLayout, ViewPager2 viewPager) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.edtSearch = edtSearch;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  public View getRoot() {
    return rootView;
  }

  public static FragmentSearchBinding bind(View rootView) {
    // edtSearch, tabLayout and viewPager are cast to their parameter types, so a mismatched layout
    // throws ClassCastException here. A missing id yields a null field instead.
    return new FragmentSearchBinding(rootView,
        rootView.findViewById(R.id.btnBack),
        rootView.findViewById(R.id.edtSearch),
        rootView.findViewById(R.id.tabLayout),
        rootView.findViewById(R.id.viewPager));
  }

  public static FragmentSearchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
