/*
 * Holds the views of one online-effect list row: cover, icons, title, info text, favorite and
 * download buttons, download progress bar and use button. The static bind looks each one up by id
 * under an already inflated row view and passes them to the public constructor, which stores them
 * unchanged. Nothing here inflates, so the caller inflates the row first.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvaro.assemble.R;

/**
 * View binding for res/layout/item_effect_online.xml.
 */
public final class ItemEffectOnlineBinding {
  public final View rootView;

  public final View itemLayout;

  public final ImageView coverImage;

  public final ImageView defaultIcon;

  public final ImageView playingIcon;

  public final TextView titleText;

  public final TextView infoText;

  public final ImageView favoriteButton;

  public final ImageView downloadButton;

  public final ProgressBar downloadProgress;

  public final TextView useButton;

  /**
   * Stores the given views as they are, so a caller may also build the binding from views it
   * already holds instead of calling bind.
   */
  public ItemEffectOnlineBinding(View rootView, View itemLayout, ImageView coverImage,
      ImageView defaultIcon, ImageView playingIcon, TextView titleText, TextView infoText,
      ImageView favoriteButton, ImageView downloadButton, ProgressBar downloadProgress,
      TextView useButton) {
    this.rootView = rootView;
    this.itemLayout = itemLayout;
    this.coverImage = coverImage;
    this.defaultIcon = defaultIcon;
    this.playingIcon = playingIcon;
    this.titleText = titleText;
    this.infoText = infoText;
    this.favoriteButton = favoriteButton;
    this.downloadButton = downloadButton;
    this.downloadProgress = downloadProgress;
    this.useButton = useButton;
  }

  public View getRoot() {
    return rootView;
  }

  /**
   * Searches rootView's hierarchy once for each field; an id that is not found there leaves that
   * field null.
   */
  public static ItemEffectOnlineBinding bind(View rootView) {
    return new ItemEffectOnlineBinding(rootView,
        rootView.findViewById(R.id.itemLayout),
        rootView.findViewById(R.id.coverImage),
        rootView.findViewById(R.id.defaultIcon),
        rootView.findViewById(R.id.playingIcon),
        rootView.findViewById(R.id.titleText),
        rootView.findViewById(R.id.infoText),
        rootView.findViewById(R.id.favoriteButton),
        rootView.findViewById(R.id.downloadButton),
        rootView.findViewById(R.id.downloadProgress),
        rootView.findViewById(R.id.useButton));
  }
}
