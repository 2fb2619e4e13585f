/*
 * Binds the layout from LayoutIds.frameRecyclerLarge: a FrameLayout root with one RecyclerView
 * under ViewIds.frameLargeItemList.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.collage.di.LayoutIds;
import app.collage.di.ViewIds;

public final class FrameRecyclerLargeBinding {
    public final FrameLayout root;
    public final RecyclerView itemList;

    public FrameRecyclerLargeBinding(FrameLayout root, RecyclerView itemList) {
        this.root = root;
        this.itemList = itemList;
    }

    /**
     * Returns a binding as soon as the list is found; otherwise id still equals
     * ViewIds.frameLargeItemList and the exception reports its resource name. The root must be a
     * FrameLayout for the cast to succeed.
     */
    public static FrameRecyclerLargeBinding bind(View view) {
        int id = ViewIds.frameLargeItemList;
        RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(view, id);
        if (itemList != null) {
            return new FrameRecyclerLargeBinding((FrameLayout) view, itemList);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflation does not attach on its own; the explicit addView runs only when requested and
     * needs a non-null parent.
     */
    public static FrameRecyclerLargeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.frameRecyclerLarge, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public FrameLayout getRoot() {
        return root;
    }
}
