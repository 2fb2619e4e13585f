/*
 * Wraps the views of the button card layout in final, typed fields so callers avoid repeated
 * lookups. There are two ways in: inflate builds the layout and passes its root to bind, or a
 * caller hands an already inflated root straight to bind. bind finds the image, divider and button
 * under that root and throws at the first one that is absent. The instance holds no other state
 * after construction.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

import app.collage.di.LayoutIds;
import app.collage.di.ViewIds;
import androidx.viewbinding.ViewBindings;

/**
 * Manual ViewBinding for a layout with a FrameLayout root.
 * Views: ShapeableImageView, View, MaterialButton.
 */
public final class ButtonCardBinding {
    /**
     * The view handed to bind, cast to FrameLayout; getRoot returns this same object.
     */
    public final FrameLayout root;
    public final ShapeableImageView image;
    public final View divider;
    public final MaterialButton button;

    public ButtonCardBinding(
            @NonNull FrameLayout root,
            @NonNull ShapeableImageView image,
            @NonNull View divider,
            @NonNull MaterialButton button) {
        this.root = root;
        this.image = image;
        this.divider = divider;
        this.button = button;
    }

    @NonNull
    public static ButtonCardBinding bind(@NonNull View view) {
        // findChildViewById searches the root's descendants, not the root itself, and the cast
        // throws ClassCastException if the matched view is not a ShapeableImageView.
        final ShapeableImageView image = (ShapeableImageView) ViewBindings.findChildViewById(view, ViewIds.buttonCardImage);
        if (image == null) {
            // The id is resolved to its full resource name only on this failure path, so the
            // message names the missing view; an id unknown to the resources throws
            // Resources.NotFoundException here instead.
            final String missingId = view.getResources().getResourceName(ViewIds.buttonCardImage);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        final View divider = ViewBindings.findChildViewById(view, ViewIds.divider);
        if (divider == null) {
            final String missingId = view.getResources().getResourceName(ViewIds.divider);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        final MaterialButton button = (MaterialButton) ViewBindings.findChildViewById(view, ViewIds.cardButton);
        if (button == null) {
            final String missingId = view.getResources().getResourceName(ViewIds.cardButton);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast of the root runs only after all three children were found, so a layout with a
        // non-FrameLayout root fails here with ClassCastException.
        return new ButtonCardBinding((FrameLayout) view, image, divider, button);
    }

    @NonNull
    public static ButtonCardBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // Inflating against parent without attaching lets the parent create layout params for the
        // root from its XML attributes; attaching is done afterwards by addView, so parent must be
        // non-null whenever attachToParent is true.
        final View root = inflater.inflate(LayoutIds.buttonCard, parent, false);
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
