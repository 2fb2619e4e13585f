/*
 * Caches the children of an already inflated camera bottom bar so callers reach them as fields.
 * bind only wraps the view: nothing here inflates or checks, so any field whose id is absent stays
 * null and must be tested before use.
 */
package app.databinding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.assemble.R;

/**
 * Binds the camera_bottom layout (the camera's bottom bar): the photo/AR/video mode strip in its
 * scroller, the export button and the latest media's thumbnail.
 */
public final class OnlineViewHolder {
    private final View rootView;
    public final HorizontalScrollView modeScroll;
    public final AppCompatTextView tabLeft;
    public final AppCompatTextView tabCenter;
    public final AppCompatTextView tabRight;
    public final View exportButton;
    public final ImageView latestImage;

    private OnlineViewHolder(View rootView) {
        this.rootView = rootView;
        // findChildViewById searches beneath rootView's children, never rootView itself, and
        // returns null when rootView is not a ViewGroup.
        modeScroll = ViewBindings.findChildViewById(rootView, R.id.mode_scroll);
        tabLeft = ViewBindings.findChildViewById(rootView, R.id.tab_left);
        tabCenter = ViewBindings.findChildViewById(rootView, R.id.tab_center);
        tabRight = ViewBindings.findChildViewById(rootView, R.id.tab_right);
        exportButton = ViewBindings.findChildViewById(rootView, R.id.export_button);
        latestImage = ViewBindings.findChildViewById(rootView, R.id.latest_image);
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * Each call builds a new holder and repeats every lookup.
     */
    public static OnlineViewHolder bind(View rootView) {
        return new OnlineViewHolder(rootView);
    }
}
