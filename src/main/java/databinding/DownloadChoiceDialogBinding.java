/*
 * Binds a dialog with close, single and all buttons, all TextViews. inflate delegates to bind,
 * which looks up the three views and passes them to the public constructor, so an already inflated
 * view can be bound directly.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvaro.assemble.R;

/**
 * View binding for res/layout/download_choice_dialog.xml.
 */
public final class DownloadChoiceDialogBinding {
  public final View rootView;

  public final TextView closeButton;

  public final TextView singleButton;

  public final TextView allButton;

  /**
   * Accepts its views without any check, so a field is null whenever null is passed for it.
   */
  public DownloadChoiceDialogBinding(View rootView, TextView closeButton, TextView singleButton, TextView allButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.singleButton = singleButton;
    this.allButton = allButton;
  }

  public View getRoot() {
    return rootView;
  }

  public static DownloadChoiceDialogBinding bind(View rootView) {
    return new DownloadChoiceDialogBinding(rootView,
        rootView.findViewById(R.id.closeButton),
        rootView.findViewById(R.id.singleButton),
        rootView.findViewById(R.id.allButton));
  }

  public static DownloadChoiceDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.download_choice_dialog, parent, false);
    // parent supplies layout params only. With attachToParent true it must be non-null, or addView
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
