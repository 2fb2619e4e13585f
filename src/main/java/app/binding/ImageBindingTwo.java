/*
 * Wraps a one-view layout whose AppCompatImageView root doubles as the image reference. inflate
 * inflates detached, adds the view to the container when requested, then bind rejects null and
 * casts it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import app.collage.di.LayoutIds;

public final class ImageBindingTwo {
    public final AppCompatImageView root;
    public final AppCompatImageView image;

    public ImageBindingTwo(AppCompatImageView root, AppCompatImageView image) {
        this.root = root;
        this.image = image;
    }

    public AppCompatImageView getRoot() {
        return root;
    }

    public static ImageBindingTwo inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.imageTwo,
                container, false);
        if (attachToParent) container.addView(root);
        return bind(root);
    }

    public static ImageBindingTwo bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException(
                    "rootView");
        }
        // Another root type throws ClassCastException here; both fields receive this same view.
        AppCompatImageView imageView = (AppCompatImageView) rootView;
        return new ImageBindingTwo(imageView, imageView);
    }
}
