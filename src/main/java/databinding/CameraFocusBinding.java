package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import beauty.camera.photo.editor.R;

/** Binds layout_camera_focus: the touch area and the focus ring drawn where it is touched. */
public final class CameraFocusBinding {
  public final FrameLayout root;

  public final ImageView focusRing;

  private CameraFocusBinding(FrameLayout root, ImageView focusRing) {
    this.root = root;
    this.focusRing = focusRing;
  }

  public static CameraFocusBinding bind(View view) {
    return new CameraFocusBinding((FrameLayout) view, view.findViewById(R.id.focusRing));
  }
}
