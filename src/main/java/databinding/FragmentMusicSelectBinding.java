/*
 * Binds fragment_music_select to public final fields, working either from a view created by
 * inflate or from any view handed to bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewpager2.widget.ViewPager2;
import com.fenvaro.assemble.R;
import com.google.android.material.tabs.TabLayout;

/**
 * View binding for res/layout/fragment_music_select.xml.
 */
public final class FragmentMusicSelectBinding {
  public final View rootView;

  public final View btnClose;

  public final View btnPicker;

  public final TabLayout tabLayout;

  public final ViewPager2 viewPager;

  public FragmentMusicSelectBinding(View rootView, View btnClose, View btnPicker, TabLayout tabLayout, ViewPager2 viewPager) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnPicker = btnPicker;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  public View getRoot() {
    return rootView;
  }

  public static FragmentMusicSelectBinding bind(View rootView) {
    // Lookups run once here. btnClose and btnPicker share the View type, so swapping them in this
    // call or in the constructor would compile and wire the wrong view.
    return new FragmentMusicSelectBinding(rootView,
        rootView.findViewById(R.id.btnClose),
        rootView.findViewById(R.id.btnPicker),
        rootView.findViewById(R.id.tabLayout),
        rootView.findViewById(R.id.viewPager));
  }

  public static FragmentMusicSelectBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_music_select, parent, false);
    // Attaching requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
