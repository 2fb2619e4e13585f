/*
 * Holds the views of the online music fragment's layout so callers reach them without further
 * lookups. inflate creates the layout and passes its root to bind, which finds each view by id
 * once and hands them all to the constructor. getRoot returns the top view for the fragment to
 * display.
 */
package app.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import app.music.R;
import com.fenvaro.music.selector.widget.ScrollIndicatorView;
import com.google.android.material.tabs.TabLayout;

/**
 * View binding for res/layout/fragment_online.xml.
 */
public final class FragmentOnlineBinding {
  public final View rootView;

  public final View tabContainer;

  public final View pagerContainer;

  public final View loadingView;

  public final RecyclerView musicOnlineRvGroups;

  public final ScrollIndicatorView progressIndicator;

  public final TabLayout tabLayout;

  public final ViewPager2 viewPager;

  public FragmentOnlineBinding(View rootView, View tabContainer, View pagerContainer, View loadingView, RecyclerView musicOnlineRvGroups, ScrollIndicatorView progressIndicator, TabLayout tabLayout, ViewPager2 viewPager) {
    this.rootView = rootView;
    this.tabContainer = tabContainer;
    this.pagerContainer = pagerContainer;
    this.loadingView = loadingView;
    this.musicOnlineRvGroups = musicOnlineRvGroups;
    this.progressIndicator = progressIndicator;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  public View getRoot() {
    return rootView;
  }

  /**
   * Nothing is checked here: an id absent from the layout leaves its field null, and a view of
   * another type makes its cast throw ClassCastException.
   */
  public static FragmentOnlineBinding bind(View rootView) {
    return new FragmentOnlineBinding(rootView,
        rootView.findViewById(R.id.tabContainer),
        rootView.findViewById(R.id.pagerContainer),
        rootView.findViewById(R.id.loadingView),
        (RecyclerView) rootView.findViewById(R.id.musicOnlineRvGroups),
        (ScrollIndicatorView) rootView.findViewById(R.id.progressIndicator),
        (TabLayout) rootView.findViewById(R.id.tabLayout),
        (ViewPager2) rootView.findViewById(R.id.viewPager));
  }

  public static FragmentOnlineBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so the inflater returns the layout's own root
    // rather than parent; it is attached by hand below, and parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_online, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
