/*
 * Binds a dialog layout with a close button, a message and two choice buttons, all TextViews.
 * inflate always goes through bind, which looks up the four views and hands them to the public
 * constructor. A caller holding an already inflated view can therefore call bind directly.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvaro.assemble.R;

/**
 * View binding for res/layout/ad_or_subscribe_dialog.xml.
 */
public final class AdOrSubscribeDialogBinding {
  public final View rootView;

  public final TextView closeButton;

  public final TextView messageText;

  public final TextView subscribeButton;

  public final TextView watchAdButton;

  /**
   * Stores whatever it is passed without checking, so views obtained elsewhere can be supplied in
   * place of lookups.
   */
  public AdOrSubscribeDialogBinding(View rootView, TextView closeButton, TextView messageText, TextView subscribeButton, TextView watchAdButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.messageText = messageText;
    this.subscribeButton = subscribeButton;
    this.watchAdButton = watchAdButton;
  }

  public View getRoot() {
    return rootView;
  }

  public static AdOrSubscribeDialogBinding bind(View rootView) {
    return new AdOrSubscribeDialogBinding(rootView,
        rootView.findViewById(R.id.closeButton),
        rootView.findViewById(R.id.messageText),
        rootView.findViewById(R.id.subscribeButton),
        rootView.findViewById(R.id.watchAdButton));
  }

  public static AdOrSubscribeDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ad_or_subscribe_dialog, parent, false);
    // The inflater gets the parent only for layout params. If attachToParent is true and parent is
    // null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
