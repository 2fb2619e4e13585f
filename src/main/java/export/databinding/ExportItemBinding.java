/*
 * Holds the views of one export option row: bind looks up the row's text view by id in an already
 * inflated row, and getRoot returns the row itself.
 */
package export.databinding;

import android.view.View;
import android.widget.TextView;

import export.R;

/**
 * View binding for res/layout/export_item.xml.
 */
public final class ExportItemBinding {
  public final View rootView;

  public final TextView textView;

  public ExportItemBinding(View rootView, TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  public View getRoot() {
    return rootView;
  }

  public static ExportItemBinding bind(View rootView) {
    return new ExportItemBinding(rootView, rootView.findViewById(R.id.textView));
  }
}
