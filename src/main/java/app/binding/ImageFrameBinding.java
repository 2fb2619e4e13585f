/*
 * Inflates a layout with a FrameLayout root containing a required AppCompatImageView, exposing the
 * root under two fields plus the image. inflate inflates detached and attaches only on request, so
 * the value given to bind is always the layout root, never the container; bind then casts the root
 * and looks up the image by id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import app.collage.di.LayoutIds;
import app.collage.di.ViewIds;
import androidx.viewbinding.ViewBindings;

/**
 * The root view is also the frame.
 */
public final class ImageFrameBinding {
    public final FrameLayout root;
    public final FrameLayout frame;
    public final AppCompatImageView image;

    public ImageFrameBinding(FrameLayout root, FrameLayout frame, AppCompatImageView image) {
        this.root = root;
        this.frame = frame;
        this.image = image;
    }

    public FrameLayout getRoot() {
        return root;
    }

    public static ImageFrameBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.imageFrame,
                container, false);
        if (attachToParent) container.addView(root);
        return bind(root);
    }

    public static ImageFrameBinding bind(View rootView) {
        // Casting first means a non-FrameLayout root fails with ClassCastException before the
        // child check runs.
        FrameLayout root = (FrameLayout) rootView;
        AppCompatImageView imageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, ViewIds.image);
        // An absent image child throws with its resource name, stopping binding of a layout that
        // lacks it.
        if (imageView == null) throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(ViewIds.image)));
        // The same FrameLayout instance is passed for both root and frame.
        return new ImageFrameBinding(root, root, imageView);
    }
}
