/*
 * Holds the views of one music row of item_music.xml so a list adapter can fill them without
 * repeated lookups. There is only bind: the caller passes a row view that is already inflated, and
 * bind finds each child by id once and hands them to the constructor. getRoot gives that row view
 * back.
 */
package app.music.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.music.R;
import com.fenvaro.music.selector.widget.MusicProgressView;

/**
 * View binding for res/layout/item_music.xml.
 */
public final class ItemMusicBinding {
  public final View rootView;

  public final MusicProgressView progressView;

  public final View playButton;

  public final ImageView coverImage;

  public final ImageView defaultIcon;

  public final ImageView playStateIcon;

  public final TextView titleText;

  public final TextView infoText;

  public final View placeholderView;

  public final View actionButton;

  public final View controlsPanel;

  public final SeekBar seekBar;

  public final TextView progressText;

  /**
   * Parameters come in the same order bind finds them; several share a type (View, ImageView,
   * TextView), so swapping two still compiles but wires the wrong views.
   */
  public ItemMusicBinding(View rootView, MusicProgressView progressView, View playButton,
      ImageView coverImage, ImageView defaultIcon, ImageView playStateIcon, TextView titleText,
      TextView infoText, View placeholderView, View actionButton, View controlsPanel,
      SeekBar seekBar, TextView progressText) {
    this.rootView = rootView;
    this.progressView = progressView;
    this.playButton = playButton;
    this.coverImage = coverImage;
    this.defaultIcon = defaultIcon;
    this.playStateIcon = playStateIcon;
    this.titleText = titleText;
    this.infoText = infoText;
    this.placeholderView = placeholderView;
    this.actionButton = actionButton;
    this.controlsPanel = controlsPanel;
    this.seekBar = seekBar;
    this.progressText = progressText;
  }

  public View getRoot() {
    return rootView;
  }

  /**
   * Some field names differ from their ids: btn_play becomes playButton and btn_delete becomes
   * actionButton. A missing id leaves its field null; a view of the wrong type makes its cast
   * throw.
   */
  public static ItemMusicBinding bind(View rootView) {
    return new ItemMusicBinding(rootView,
        (MusicProgressView) rootView.findViewById(R.id.progress_view),
        rootView.findViewById(R.id.btn_play),
        (ImageView) rootView.findViewById(R.id.cover_image),
        (ImageView) rootView.findViewById(R.id.default_icon),
        (ImageView) rootView.findViewById(R.id.play_state_icon),
        (TextView) rootView.findViewById(R.id.title_text),
        (TextView) rootView.findViewById(R.id.info_text),
        rootView.findViewById(R.id.placeholder_view),
        rootView.findViewById(R.id.btn_delete),
        rootView.findViewById(R.id.controls_panel),
        (SeekBar) rootView.findViewById(R.id.seek_bar),
        (TextView) rootView.findViewById(R.id.progress_text));
  }
}
