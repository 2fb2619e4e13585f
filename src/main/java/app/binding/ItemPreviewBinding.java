/*
 * Binds the item preview layout, a ConstraintLayout root with an icon image, a RecyclerView and an
 * action icon, from LayoutIds.itemPreview; bind finds the three children by id in turn and throws
 * naming the first that is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.collage.di.LayoutIds;
import app.collage.di.ViewIds;

public final class ItemPreviewBinding {
    public final ConstraintLayout root;
    public final AppCompatImageView iconView;
    public final RecyclerView itemList;
    public final AppCompatImageView actionIcon;

    public ItemPreviewBinding(ConstraintLayout root, AppCompatImageView iconView, RecyclerView itemList, AppCompatImageView actionIcon) {
        this.root = root;
        this.iconView = iconView;
        this.itemList = itemList;
        this.actionIcon = actionIcon;
    }

    /**
     * iconView comes from ViewIds.iconImage and actionIcon from ViewIds.actionIcon, ids that the
     * editor panel and preview controls layouts reuse for their own children. Because id is
     * updated before each lookup, a null at any step leaves it pointing at that child.
     */
    public static ItemPreviewBinding bind(View view) {
        int id = ViewIds.iconImage;
        AppCompatImageView iconView = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
        if (iconView != null) {
            id = ViewIds.previewItemList;
            RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(view, id);
            if (itemList != null) {
                id = ViewIds.actionIcon;
                AppCompatImageView actionIcon = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                if (actionIcon != null) {
                    return new ItemPreviewBinding((ConstraintLayout) view, iconView, itemList, actionIcon);
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * parent is used for layout params only; it gets the view through addView when attachToParent
     * is true, and must then be non-null.
     */
    public static ItemPreviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.itemPreview, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
