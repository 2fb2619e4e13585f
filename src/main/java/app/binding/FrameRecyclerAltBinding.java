/*
 * Binds a layout with a FrameLayout root and one RecyclerView, inflated from
 * LayoutIds.frameRecyclerAlt, with the list looked up under ViewIds.frameAltItemList.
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

public final class FrameRecyclerAltBinding {
    public final FrameLayout root;
    public final RecyclerView itemList;

    public FrameRecyclerAltBinding(FrameLayout root, RecyclerView itemList) {
        this.root = root;
        this.itemList = itemList;
    }

    /**
     * A single lookup decides the result: a found list yields the binding, and a null one falls
     * through to an exception naming that id. Casting the root to FrameLayout throws
     * ClassCastException for any other root type.
     */
    public static FrameRecyclerAltBinding bind(View view) {
        int id = ViewIds.frameAltItemList;
        RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(view, id);
        if (itemList != null) {
            return new FrameRecyclerAltBinding((FrameLayout) view, itemList);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Attaching by hand needs a non-null parent.
     */
    public static FrameRecyclerAltBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.frameRecyclerAlt, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public FrameLayout getRoot() {
        return root;
    }
}
