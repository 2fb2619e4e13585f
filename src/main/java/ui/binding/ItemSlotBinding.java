/*
 * A view binding for the photo slot item layout. inflate builds the layout without attaching it,
 * adds it to the parent when asked, and passes the root to bind. bind looks up each child by id
 * through require and casts it to its widget type, and the constructor only stores the views it is
 * given. A missing child fails at bind time with the id's resource name in the message, so a
 * changed layout shows up as soon as it is bound, not later as a null view.
 */
package ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.imageview.ShapeableImageView;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the root FrameLayout of a photo slot item: the picked photo, the add, remove and replace
 * buttons and the slot type label. All views are required.
 */
public final class ItemSlotBinding {
    public final FrameLayout rootLayout;
    public final ShapeableImageView slotImageView;
    public final AppCompatImageView slotAddImageView;
    public final AppCompatImageView slotRemoveImageView;
    public final AppCompatImageView slotReplaceImageView;
    public final LinearLayout slotTypeLayout;
    public final AppCompatImageView slotTypeImage;
    public final AppCompatTextView slotTypeText;

    public ItemSlotBinding(FrameLayout rootLayout,
                           ShapeableImageView slotImageView,
                           AppCompatImageView slotAddImageView,
                           AppCompatImageView slotRemoveImageView,
                           AppCompatImageView slotReplaceImageView,
                           LinearLayout slotTypeLayout,
                           AppCompatImageView slotTypeImage,
                           AppCompatTextView slotTypeText) {
        this.rootLayout = rootLayout;
        this.slotImageView = slotImageView;
        this.slotAddImageView = slotAddImageView;
        this.slotRemoveImageView = slotRemoveImageView;
        this.slotReplaceImageView = slotReplaceImageView;
        this.slotTypeLayout = slotTypeLayout;
        this.slotTypeImage = slotTypeImage;
        this.slotTypeText = slotTypeText;
    }

    public FrameLayout getRoot() {
        return rootLayout;
    }

    @androidx.annotation.NonNull
    public static ItemSlotBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
                                          @androidx.annotation.Nullable android.view.ViewGroup parent,
                                          boolean attachToParent) {
        // The layout is inflated with attach false so that the returned view is the item's own
        // root and not the parent. When attachToParent is true, parent must be non-null despite
        // its Nullable mark, because addView is called on it.
        android.view.View root = inflater.inflate(LayoutIds.itemSlot, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the child with this id anywhere under rootView, or throws. This keeps each lookup in
     * bind to one line.
     */
    private static View require(View rootView, int id) {
        View view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // getResourceName turns the int id into its full "package:type/name" form, so the
            // message names the view.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return view;
    }

    @androidx.annotation.NonNull
    public static ItemSlotBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        // rootView must be the item layout's FrameLayout root, or the cast throws
        // ClassCastException. The require calls run in argument order, so when several views are
        // missing, the first one in this list is the one reported.
        return new ItemSlotBinding((FrameLayout) rootView,
                (ShapeableImageView) require(rootView, ViewIds.slotImageView),
                (AppCompatImageView) require(rootView, ViewIds.slotAddImageView),
                (AppCompatImageView) require(rootView, ViewIds.slotRemoveImageView),
                (AppCompatImageView) require(rootView, ViewIds.slotReplaceImageView),
                (LinearLayout) require(rootView, ViewIds.slotTypeLayout),
                (AppCompatImageView) require(rootView, ViewIds.slotTypeImage),
                (AppCompatTextView) require(rootView, ViewIds.slotTypeText));
    }
}
