/*
 * Binds a FrameLayout root and its one RecyclerView from LayoutIds.frameRecycler, using
 * ViewIds.frameItemList to find the list.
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

public final class FrameRecyclerBinding {
    public final FrameLayout root;
    public final RecyclerView itemList;

    public FrameRecyclerBinding(FrameLayout root, RecyclerView itemList) {
        this.root = root;
        this.itemList = itemList;
    }

    /**
     * Only one child is required, so there is no chain: if findChildViewById returns null for
     * ViewIds.frameItemList, the resource name of that id goes into the NullPointerException
     * message.
     */
    public static FrameRecyclerBinding bind(View view) {
        int id = ViewIds.frameItemList;
        RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(view, id);
        if (itemList != null) {
            return new FrameRecyclerBinding((FrameLayout) view, itemList);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * parent lends its layout params during inflation. It receives the view only when
     * attachToParent is true, and must then be non-null.
     */
    public static FrameRecyclerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.frameRecycler, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public FrameLayout getRoot() {
        return root;
    }
}
