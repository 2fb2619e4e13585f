/*
 * Wraps a layout whose root view is itself an AppCompatImageView, so root and image end up as the
 * same instance. inflate builds the view detached, adds it to the container only on request, then
 * bind null-checks and casts it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import app.collage.di.LayoutIds;

public final class ImageBindingFour {
    public final AppCompatImageView root;
    public final AppCompatImageView image;

    public ImageBindingFour(AppCompatImageView root, AppCompatImageView image) {
        this.root = root;
        this.image = image;
    }

    public AppCompatImageView getRoot() {
        return root;
    }

    public static ImageBindingFour inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.imageFour,
                container, false);
        if (attachToParent) container.addView(root);
        return bind(root);
    }

    public static ImageBindingFour bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException(
                    "rootView");
        }
        // Any other root type throws ClassCastException; no child lookup is done because the root
        // is the image.
        AppCompatImageView imageView = (AppCompatImageView) rootView;
        return new ImageBindingFour(imageView, imageView);
    }
}
