/*
 * Binds a layout whose root view is itself a RecyclerView, inflated from
 * LayoutIds.singleRecyclerAlt; no child lookups happen.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.collage.di.LayoutIds;

public final class SingleRecyclerAltBinding {
    public final RecyclerView itemList;
    public final RecyclerView secondList;

    /**
     * The parameter named root goes into itemList and the one named itemList into secondList; bind
     * passes the same instance for both, so both fields refer to one view.
     */
    public SingleRecyclerAltBinding(RecyclerView root, RecyclerView itemList) {
        this.itemList = root;
        this.secondList = itemList;
    }

    /**
     * The explicit null check gives a NullPointerException with the message rootView, since
     * casting null would not throw. A non-RecyclerView root throws ClassCastException.
     */
    public static SingleRecyclerAltBinding bind(View view) {
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        RecyclerView itemList = (RecyclerView) view;
        return new SingleRecyclerAltBinding(itemList, itemList);
    }

    public static SingleRecyclerAltBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.singleRecyclerAlt, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public RecyclerView getRoot() {
        return itemList;
    }
}
