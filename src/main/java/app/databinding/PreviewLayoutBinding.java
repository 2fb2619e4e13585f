/*
 * Inflates capture_preview and wraps it. rootView and layoutPreview's root are the same view,
 * because PreviewBinding.bind receives the inflated root itself.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvaro.assemble.R;

/** Inflates the capture preview screen; layoutPreview binds its content. */
public final class PreviewLayoutBinding {
    private final View rootView;
    public final PreviewBinding layoutPreview;

    private PreviewLayoutBinding(View rootView) {
        this.rootView = rootView;
        // bind casts this root to ConstraintLayout, so capture_preview's top view must be one.
        this.layoutPreview = PreviewBinding.bind(rootView);
    }

    public View getRoot() {
        return rootView;
    }

    public static PreviewLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.capture_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new PreviewLayoutBinding(root);
    }
}
