/*
 * Wraps a layout's root view and exposes no child views. The one-argument inflate forwards to the
 * three-argument form, which inflates, optionally attaches and then calls bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.fenvaro.assemble.R;

/**
 * View binding for res/layout/activity_music_select.xml.
 */
public final class ActivityMusicSelectBinding {
  public final View rootView;

  public ActivityMusicSelectBinding(View rootView) {
    this.rootView = rootView;
  }

  public View getRoot() {
    return rootView;
  }

  public static ActivityMusicSelectBinding bind(View rootView) {
    return new ActivityMusicSelectBinding(rootView);
  }

  public static ActivityMusicSelectBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMusicSelectBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_music_select, parent, false);
    // Inflation passes false, so the parent only supplies layout params and attaching is done here
    // instead. parent must be non-null whenever attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
