/*
 * Binds a preset item: inflate inflates the layout unattached, adds it to the parent only on
 * request, then calls bind. bind looks up the single ShapeableImageView and checks for it inline,
 * with no shared helper.
 */
package ui.binding;

import android.widget.FrameLayout;

import com.google.android.material.imageview.ShapeableImageView;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the root FrameLayout of a preset item and its required ShapeableImageView.
 */
public final class ItemPresetBinding {
    public final FrameLayout rootLayout;
    public final ShapeableImageView presetImageView;

    public ItemPresetBinding(FrameLayout rootLayout, ShapeableImageView presetImageView) {
        this.rootLayout = rootLayout;
        this.presetImageView = presetImageView;
    }

    public FrameLayout getRoot() {
        return rootLayout;
    }

    @androidx.annotation.NonNull
    public static ItemPresetBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
                                          @androidx.annotation.Nullable android.view.ViewGroup parent,
                                          boolean attachToParent) {
        // When attachToParent is true the parent must not be null, or addView throws.
        android.view.View root = inflater.inflate(LayoutIds.itemPreset, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ItemPresetBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        int id = ViewIds.presetImage;
        // A view of another type throws ClassCastException here. A missing one casts as null and
        // is caught below.
        ShapeableImageView imageView = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
        if (imageView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            // The full resource name, so the message shows which view is missing.
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The root must be a FrameLayout, or this cast throws.
        return new ItemPresetBinding((FrameLayout) rootView, imageView);
    }
}
