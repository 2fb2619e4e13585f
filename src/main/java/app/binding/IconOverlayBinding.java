/*
 * Binds a small layout: a FrameLayout root holding an icon image and an overlay view. inflate
 * creates the layout and passes the root to bind. bind finds the icon and then the overlay, throws
 * a NullPointerException naming the first missing one, and stores the references in final fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import app.collage.di.LayoutIds;
import app.collage.di.ViewIds;
import androidx.viewbinding.ViewBindings;

/**
 * Manual ViewBinding for a layout with a FrameLayout root.
 * Views: AppCompatImageView, View.
 */
public final class IconOverlayBinding {
    /**
     * The view passed to bind, cast to FrameLayout; getRoot returns it.
     */
    public final FrameLayout root;
    public final AppCompatImageView icon;
    public final View overlay;

    public IconOverlayBinding(
            @NonNull FrameLayout root,
            @NonNull AppCompatImageView icon,
            @NonNull View overlay) {
        this.root = root;
        this.icon = icon;
        this.overlay = overlay;
    }

    @NonNull
    public static IconOverlayBinding bind(@NonNull View view) {
        // The search skips the root itself, and the cast needs an AppCompatImageView under
        // ViewIds.iconImage.
        final AppCompatImageView icon = (AppCompatImageView) ViewBindings.findChildViewById(view, ViewIds.iconImage);
        if (icon == null) {
            final String missingId = view.getResources().getResourceName(ViewIds.iconImage);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // Kept as a plain View, so any view type under this id is accepted and only its absence
        // fails.
        final View overlay = ViewBindings.findChildViewById(view, ViewIds.iconOverlay);
        if (overlay == null) {
            final String missingId = view.getResources().getResourceName(ViewIds.iconOverlay);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The root is cast only after both children were found.
        return new IconOverlayBinding((FrameLayout) view, icon, overlay);
    }

    @NonNull
    public static IconOverlayBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // Detached inflation keeps parent's layout params; parent must be non-null when
        // attachToParent is true.
        final View root = inflater.inflate(LayoutIds.iconOverlay, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public FrameLayout getRoot() {
        return root;
    }
}
