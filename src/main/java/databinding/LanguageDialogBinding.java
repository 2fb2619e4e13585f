/*
 * Gives typed access to the language dialog's close button, progress bar and progress text.
 * inflate creates the layout and delegates to bind, which finds the three views by id under the
 * root; bind alone serves a view the caller has already inflated.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvaro.assemble.R;

/**
 * View binding for res/layout/language_dialog.xml.
 */
public final class LanguageDialogBinding {
  public final View rootView;

  public final TextView closeButton;

  public final ProgressBar progressBar;

  public final TextView progressText;

  public LanguageDialogBinding(View rootView, TextView closeButton, ProgressBar progressBar, TextView progressText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.progressBar = progressBar;
    this.progressText = progressText;
  }

  public View getRoot() {
    return rootView;
  }

  public static LanguageDialogBinding bind(View rootView) {
    return new LanguageDialogBinding(rootView,
        rootView.findViewById(R.id.closeButton),
        rootView.findViewById(R.id.progressBar),
        rootView.findViewById(R.id.progressText));
  }

  public static LanguageDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the dialog root rather than parent; the root is
    // added to parent afterwards only when attachToParent is true.
    View root = inflater.inflate(R.layout.language_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
