/*
 * Binds a layout with a RelativeLayout root, a ShapeableImageView, an overlay view and a badge
 * image. inflate inflates the layout and hands the root to bind, which fetches the three children
 * by id. bind throws a NullPointerException naming the first child it cannot find, and otherwise
 * wraps all four views in final fields. Callers reach the root through getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.imageview.ShapeableImageView;

import app.collage.di.LayoutIds;
import app.collage.di.ViewIds;
import androidx.viewbinding.ViewBindings;

/**
 * Manual ViewBinding for a layout with a RelativeLayout root.
 * Views: ShapeableImageView, View, AppCompatImageView.
 */
public final class ImageOverlayBinding {
    /**
     * The view given to bind, cast to RelativeLayout; getRoot returns it.
     */
    public final RelativeLayout root;
    public final ShapeableImageView shapeImage;
    public final View overlayView;
    public final AppCompatImageView badgeImage;

    public ImageOverlayBinding(
            @NonNull RelativeLayout root,
            @NonNull ShapeableImageView shapeImage,
            @NonNull View overlayView,
            @NonNull AppCompatImageView badgeImage) {
        this.root = root;
        this.shapeImage = shapeImage;
        this.overlayView = overlayView;
        this.badgeImage = badgeImage;
    }

    @NonNull
    public static ImageOverlayBinding bind(@NonNull View view) {
        // Cast runs before the null check, so a view of the wrong type under ViewIds.shapeImage
        // throws ClassCastException instead.
        final ShapeableImageView shapeImage = (ShapeableImageView) ViewBindings.findChildViewById(view, ViewIds.shapeImage);
        if (shapeImage == null) {
            // Name resolution runs only on this failure path; it turns the numeric id into a
            // readable resource name for the message.
            final String missingId = view.getResources().getResourceName(ViewIds.shapeImage);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // Uncast, so any kind of View satisfies this lookup as long as the id is present below the
        // root.
        final View overlayView = ViewBindings.findChildViewById(view, ViewIds.overlayView);
        if (overlayView == null) {
            final String missingId = view.getResources().getResourceName(ViewIds.overlayView);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // Checked last, so it is reported only when the other two views exist.
        final AppCompatImageView badgeImage = (AppCompatImageView) ViewBindings.findChildViewById(view, ViewIds.badgeImage);
        if (badgeImage == null) {
            final String missingId = view.getResources().getResourceName(ViewIds.badgeImage);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // A non-RelativeLayout root fails here, after all the child lookups.
        return new ImageOverlayBinding((RelativeLayout) view, shapeImage, overlayView, badgeImage);
    }

    @NonNull
    public static ImageOverlayBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // Inflates against parent without attaching, then adds the root manually if asked; that
        // requires a non-null parent.
        final View root = inflater.inflate(LayoutIds.imageOverlay, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }
}
