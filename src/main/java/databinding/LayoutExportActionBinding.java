/*
 * Inflates the export-action layout and finds its export button by id in the private constructor,
 * so inflate is the only way to obtain this binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvaro.photo.simple.collage.R;

/**
 * View binding for res/layout/layout_export_action.xml.
 */
public final class LayoutExportActionBinding {
  public final View rootView;
  public final View exportButton;

  private LayoutExportActionBinding(View rootView) {
    this.rootView = rootView;
    this.exportButton = rootView.findViewById(R.id.export_button);
  }

  public View getRoot() {
    return rootView;
  }

  public static LayoutExportActionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the view is added to it below when requested.
    View root = inflater.inflate(R.layout.layout_export_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new LayoutExportActionBinding(root);
  }
}
