/*
 * Binds an image item: inflate inflates the layout unattached, adds it to the parent only on
 * request, then calls bind. bind finds the image and the select view by id under the root. Either
 * one missing throws a NullPointerException naming the resource.
 */
package ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the root FrameLayout of an image item and its required child views.
 */
public final class ItemImageBinding {
    public final FrameLayout rootLayout;
    public final AppCompatImageView imageView;
    /**
     * Typed as a plain View, so the select view may be any widget.
     */
    public final View selectView;

    public ItemImageBinding(FrameLayout rootLayout,
                            AppCompatImageView imageView,
                            View selectView) {
        this.rootLayout = rootLayout;
        this.imageView = imageView;
        this.selectView = selectView;
    }

    public FrameLayout getRoot() {
        return rootLayout;
    }

    @androidx.annotation.NonNull
    public static ItemImageBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
                                          @androidx.annotation.Nullable android.view.ViewGroup parent,
                                          boolean attachToParent) {
        // When attachToParent is true the parent must not be null, or addView throws.
        android.view.View root = inflater.inflate(LayoutIds.itemImage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    private static View require(View rootView, int id) {
        View view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // The full resource name, so the message shows which view is missing.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return view;
    }

    @androidx.annotation.NonNull
    public static ItemImageBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        // The root must be a FrameLayout and the image an AppCompatImageView, or the cast throws
        // ClassCastException.
        return new ItemImageBinding((FrameLayout) rootView,
                (AppCompatImageView) require(rootView, ViewIds.itemImageImage),
                (View) require(rootView, ViewIds.itemImageSelect));
    }
}
