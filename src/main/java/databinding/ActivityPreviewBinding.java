/*
 * Holds the export preview layout's root as a FrameLayout. inflate builds it through bind, which
 * casts whatever view it is given.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.fenvaro.assemble.R;

/**
 * View binding for res/layout/export_preview_activity.xml (the export preview screen).
 */
public final class ActivityPreviewBinding {
  public final FrameLayout rootView;

  public ActivityPreviewBinding(FrameLayout rootView) {
    this.rootView = rootView;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivityPreviewBinding bind(View rootView) {
    // The cast throws ClassCastException for a root that is not a FrameLayout.
    return new ActivityPreviewBinding((FrameLayout) rootView);
  }

  public static ActivityPreviewBinding inflate(LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.export_preview_activity, null, false));
  }
}
