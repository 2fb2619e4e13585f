/*
 * Binds a layout from LayoutIds.singleRecycler whose root is the RecyclerView itself, so the
 * binding holds no separate children.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.collage.di.LayoutIds;

public final class SingleRecyclerBinding {
    public final RecyclerView itemList;
    public final RecyclerView secondList;

    /**
     * Arguments are stored crosswise by name: root becomes itemList and itemList becomes
     * secondList. From bind both are the same RecyclerView.
     */
    public SingleRecyclerBinding(RecyclerView root, RecyclerView itemList) {
        this.itemList = root;
        this.secondList = itemList;
    }

    /**
     * A null view is rejected with the message rootView before the cast; any root that is not a
     * RecyclerView fails the cast instead.
     */
    public static SingleRecyclerBinding bind(View view) {
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        RecyclerView itemList = (RecyclerView) view;
        return new SingleRecyclerBinding(itemList, itemList);
    }

    public static SingleRecyclerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.singleRecycler, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public RecyclerView getRoot() {
        return itemList;
    }
}
