/*
 * Binds a material item: inflate inflates the layout unattached, adds it to the parent only on
 * request, then calls bind. bind looks up the single ShapeableImageView and does the null check
 * inline.
 */
package ui.binding;

import android.widget.FrameLayout;

import com.google.android.material.imageview.ShapeableImageView;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the root FrameLayout of a material item and its required ShapeableImageView.
 */
public final class ItemMaterialBinding {
    public final FrameLayout rootLayout;
    public final ShapeableImageView materialImageView;

    public ItemMaterialBinding(FrameLayout rootLayout, ShapeableImageView materialImageView) {
        this.rootLayout = rootLayout;
        this.materialImageView = materialImageView;
    }

    public FrameLayout getRoot() {
        return rootLayout;
    }

    @androidx.annotation.NonNull
    public static ItemMaterialBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
                                          @androidx.annotation.Nullable android.view.ViewGroup parent,
                                          boolean attachToParent) {
        // When attachToParent is true the parent must not be null, or addView throws.
        android.view.View root = inflater.inflate(LayoutIds.itemMaterial, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ItemMaterialBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        int id = ViewIds.materialImage;
        // A view of another type throws ClassCastException here. A missing view casts as null and
        // is caught below.
        ShapeableImageView imageView = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
        if (imageView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            // The full resource name, so the message shows which view is missing.
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The root must be a FrameLayout, or this cast throws.
        return new ItemMaterialBinding((FrameLayout) rootView, imageView);
    }
}
