/*
 * Binds the shaped-image item layout. inflate creates it from LayoutIds.shapeImage, and bind looks
 * up its required children by ids specific to this layout, throwing through missingId at the first
 * absent one. Finally it casts the root to ConstraintLayout and builds the binding.
 */
package ui.binding;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;

import androidx.viewbinding.ViewBindings;

public final class ShapeImageBinding {
    public final ConstraintLayout rootLayout;
    public final ShapeableImageView imageView;
    public final AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;
    public final AppCompatTextView newBadge;

    public ShapeImageBinding(ConstraintLayout rootLayout,
                             ShapeableImageView imageView,
                             AppCompatTextView titleText,
                             AppCompatTextView subtitleText,
                             AppCompatTextView newBadge) {
        this.rootLayout = rootLayout;
        this.imageView = imageView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.newBadge = newBadge;
    }

    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @androidx.annotation.NonNull
    public static ShapeImageBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
                                            @androidx.annotation.Nullable android.view.ViewGroup parent,
                                            boolean attachToParent) {
        // false keeps the inflater from attaching. The addView below runs only when attachToParent
        // is true.
        android.view.View root = inflater.inflate(LayoutIds.shapeImage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ShapeImageBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        // Lookups follow field order: if the image and badge are both missing, only the image id
        // is reported.
        int id = ViewIds.shapeImage;
        ShapeableImageView imageView = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
        if (imageView == null) {
            return missingId(rootView, id);
        }

        id = ViewIds.shapeTitleText;
        AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
            return missingId(rootView, id);
        }

        id = ViewIds.shapeSubtitleText;
        AppCompatTextView subtitleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (subtitleText == null) {
            return missingId(rootView, id);
        }

        // The badge is required like every other child. A null lookup throws instead of leaving
        // newBadge null, so callers can use the field without a null check.
        id = ViewIds.newBadge;
        AppCompatTextView newBadge = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (newBadge == null) {
            return missingId(rootView, id);
        }

        // The cast comes after the lookups, so a non-ConstraintLayout root fails with
        // ClassCastException only once all children were found.
        return new ShapeImageBinding((ConstraintLayout) rootView, imageView, titleText, subtitleText, newBadge);
    }

    /**
     * Always throws, with the id's resource name in the message. The return type lets bind exit
     * with a return statement.
     */
    private static ShapeImageBinding missingId(android.view.View rootView, int id) {
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
