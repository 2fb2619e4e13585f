/*
 * Inflates a dialog with an audio and a video button and resolves both once in the private
 * constructor, so inflate is the only way to build it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvaro.assemble.R;

/**
 * View binding for res/layout/dialog_music_select.xml.
 */
public final class DialogMusicSelectBinding {
  public final View rootView;
  public final View btnAudio;
  public final View btnVideo;

  private DialogMusicSelectBinding(View rootView) {
    this.rootView = rootView;
    this.btnAudio = rootView.findViewById(R.id.btn_audio);
    this.btnVideo = rootView.findViewById(R.id.btn_video);
  }

  public View getRoot() {
    return rootView;
  }

  public static DialogMusicSelectBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_music_select, parent, false);
    // parent must be non-null when attachToParent is true. Otherwise the inflater only reads
    // layout params from it.
    if (attachToParent) {
      parent.addView(root);
    }
    return new DialogMusicSelectBinding(root);
  }
}
