/*
 * Binds a preview item: inflate inflates the layout unattached, adds it to the parent only on
 * request, then calls bind. bind finds the one image by id under the root through require. A
 * missing image throws a NullPointerException naming its resource.
 */
package ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the root FrameLayout of a preview item and its required child views.
 */
public final class ItemPreviewBinding {
    public final FrameLayout rootLayout;
    public final AppCompatImageView imageView;

    public ItemPreviewBinding(FrameLayout rootLayout,
                            AppCompatImageView imageView) {
        this.rootLayout = rootLayout;
        this.imageView = imageView;
    }

    public FrameLayout getRoot() {
        return rootLayout;
    }

    @androidx.annotation.NonNull
    public static ItemPreviewBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
                                          @androidx.annotation.Nullable android.view.ViewGroup parent,
                                          boolean attachToParent) {
        // When attachToParent is true the parent must not be null, or addView throws.
        android.view.View root = inflater.inflate(LayoutIds.itemPreview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    private static View require(View rootView, int id) {
        // Searches only below rootView, so a view with the same id elsewhere is not found.
        View view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // The full resource name, so the message shows which view is missing.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return view;
    }

    @androidx.annotation.NonNull
    public static ItemPreviewBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        // The root must be a FrameLayout and the image an AppCompatImageView, or the cast throws
        // ClassCastException.
        return new ItemPreviewBinding((FrameLayout) rootView,
                (AppCompatImageView) require(rootView, ViewIds.itemPreviewImage));
    }
}
