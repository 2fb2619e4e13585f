/*
 * Resolves the video player layout's views: a surface view, a controls container, play-pause icon
 * and button, seek bar, start and end time texts, and the views under ids close, ff, forward and
 * backward. inflate creates the layout and passes its root to bind, which hands it to the private
 * constructor, where all lookups run once.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvaro.assemble.R;

/**
 * View binding for res/layout/video_player.xml.
 */
public final class VideoPlayerBinding {
  public final View rootView;
  public final SurfaceView surfaceView;
  public final View controls;
  public final ImageView playPauseIcon;
  public final SeekBar sb;
  public final TextView timeStart;
  public final TextView timeEnd;
  public final View close;
  public final View ff;
  public final View forward;
  public final View playPause;
  public final View backward;

  /**
   * Each field is fixed here; a later change to the view tree does not show in them.
   */
  private VideoPlayerBinding(View rootView) {
    this.rootView = rootView;
    this.surfaceView = rootView.findViewById(R.id.surfaceView);
    this.controls = rootView.findViewById(R.id.controls);
    this.playPauseIcon = rootView.findViewById(R.id.playPauseIcon);
    this.sb = rootView.findViewById(R.id.sb);
    this.timeStart = rootView.findViewById(R.id.timeStart);
    this.timeEnd = rootView.findViewById(R.id.timeEnd);
    this.close = rootView.findViewById(R.id.close);
    this.ff = rootView.findViewById(R.id.ff);
    this.forward = rootView.findViewById(R.id.forward);
    this.playPause = rootView.findViewById(R.id.playPause);
    this.backward = rootView.findViewById(R.id.backward);
  }

  public View getRoot() {
    return rootView;
  }

  public static VideoPlayerBinding bind(View rootView) {
    return new VideoPlayerBinding(rootView);
  }

  public static VideoPlayerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; the root is added to it below when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.video_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
