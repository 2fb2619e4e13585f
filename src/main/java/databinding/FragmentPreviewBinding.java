/*
 * Inflate builds fragment_preview unattached, optionally adds it to parent, and lets bind resolve
 * the single zoomable image view under a FrameLayout root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvaro.assemble.R;
import uk.co.senab.photoview.PhotoView;

/**
 * View binding for res/layout/fragment_preview.xml.
 */
public final class FragmentPreviewBinding {
  public final FrameLayout rootView;

  public final PhotoView zoomImageView;

  public FragmentPreviewBinding(FrameLayout rootView, PhotoView zoomImageView) {
    this.rootView = rootView;
    this.zoomImageView = zoomImageView;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentPreviewBinding bind(View rootView) {
    // bind requires the root itself to be a FrameLayout. The cast is evaluated first, so any other
    // view throws ClassCastException before the image view is looked up.
    return new FragmentPreviewBinding((FrameLayout) rootView,
        rootView.findViewById(R.id.zoom_image_view));
  }

  public static FragmentPreviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
