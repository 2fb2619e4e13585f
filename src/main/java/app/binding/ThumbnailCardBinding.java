/*
 * Binds a card layout with a CardView root holding one ShapeableImageView thumbnail. inflate
 * creates the layout and passes the root to bind. bind checks that the thumbnail exists and then
 * wraps both views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.google.android.material.imageview.ShapeableImageView;

import app.collage.di.LayoutIds;
import app.collage.di.ViewIds;
import androidx.viewbinding.ViewBindings;

/**
 * Manual ViewBinding for a layout with a CardView root.
 * Views: ShapeableImageView.
 */
public final class ThumbnailCardBinding {
    /**
     * The view given to bind, cast to CardView; getRoot returns it.
     */
    public final CardView root;
    public final ShapeableImageView thumbnail;

    public ThumbnailCardBinding(
            @NonNull CardView root,
            @NonNull ShapeableImageView thumbnail) {
        this.root = root;
        this.thumbnail = thumbnail;
    }

    @NonNull
    public static ThumbnailCardBinding bind(@NonNull View view) {
        // Uses ViewIds.thumbnail, which DialogButtonsBinding also reads as an AppCompatImageView;
        // each lookup is limited to its own root, so the two do not interfere.
        final ShapeableImageView thumbnail = (ShapeableImageView) ViewBindings.findChildViewById(view, ViewIds.thumbnail);
        if (thumbnail == null) {
            final String missingId = view.getResources().getResourceName(ViewIds.thumbnail);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The root cast throws if the layout's root is not a CardView.
        return new ThumbnailCardBinding((CardView) view, thumbnail);
    }

    @NonNull
    public static ThumbnailCardBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // Inflated detached so parent's layout params apply; attaching needs a non-null parent.
        final View root = inflater.inflate(LayoutIds.thumbnailCard, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public CardView getRoot() {
        return root;
    }
}
