/*
 * Wraps a layout whose root is itself the list. bind casts the root to RecyclerView and stores it
 * in both fields, so rootRecycler and recyclerView are the same object.
 */
package ui.binding;

import androidx.recyclerview.widget.RecyclerView;


public final class RecyclerListBinding {
    public final RecyclerView rootRecycler;
    public final RecyclerView recyclerView;

    public RecyclerListBinding(RecyclerView rootRecycler, RecyclerView recyclerView) {
        this.rootRecycler = rootRecycler;
        this.recyclerView = recyclerView;
    }

    public RecyclerView getRoot() {
        return rootRecycler;
    }

    @androidx.annotation.NonNull
    public static RecyclerListBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
                                              @androidx.annotation.Nullable android.view.ViewGroup parent,
                                              boolean attachToParent) {
        android.view.View root = inflater.inflate(LayoutIds.recyclerList, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static RecyclerListBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        // No child lookup runs. Without this check, a null root would pass the cast and yield a
        // binding with two null fields.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        RecyclerView recycler = (RecyclerView) rootView;
        // A root that is not a RecyclerView raises ClassCastException here.
        return new RecyclerListBinding(recycler, recycler);
    }
}
