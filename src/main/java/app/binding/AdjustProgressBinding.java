/*
 * Inflates a layout whose root is a FrameLayout and keeps typed references to that root and its
 * required AdjustProgressView child. inflate always inflates detached, adds the root to the
 * container itself only when asked, then passes that root to bind, which finds the child by id and
 * throws at once if it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvaro.collage.template.widget.view.AdjustProgressView;
import app.collage.di.LayoutIds;
import app.collage.di.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class AdjustProgressBinding {
    public final FrameLayout rootView;
    public final AdjustProgressView adjustProgressView;

    public AdjustProgressBinding(FrameLayout rootView, AdjustProgressView adjustProgressView) {
        this.rootView = rootView;
        this.adjustProgressView = adjustProgressView;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static AdjustProgressBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.adjustProgressItem,
                container, false);
        // Attaching here instead of through inflate's third argument keeps root as the inflated
        // view rather than the container, which bind relies on.
        if (attachToParent) container.addView(root);
        return bind(root);
    }

    public static AdjustProgressBinding bind(View rootView) {
        AdjustProgressView view = (AdjustProgressView) ViewBindings.findChildViewById(rootView, ViewIds.adjustProgressView);
        if (view == null) throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(ViewIds.adjustProgressView)));
        return new AdjustProgressBinding((FrameLayout) rootView, view);
    }
}
