/*
 * Binds a frame layout that holds one required list. inflate creates the tree from
 * LayoutIds.frameRecycler. bind then finds the list by ViewIds.frameList and throws a
 * NullPointerException naming that id when it is absent; otherwise it pairs the list with the root
 * cast to FrameLayout.
 */
package ui.binding;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

public final class FrameRecyclerBinding {
    public final FrameLayout rootLayout;
    public final RecyclerView recyclerView;

    public FrameRecyclerBinding(FrameLayout rootLayout, RecyclerView recyclerView) {
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
    }

    public FrameLayout getRoot() {
        return rootLayout;
    }

    @androidx.annotation.NonNull
    public static FrameRecyclerBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
                                               @androidx.annotation.Nullable android.view.ViewGroup parent,
                                               boolean attachToParent) {
        // false defers attaching to the explicit addView, which runs only when attachToParent is
        // true.
        android.view.View root = inflater.inflate(LayoutIds.frameRecycler, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static FrameRecyclerBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        int id = ViewIds.frameList;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (recyclerView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast follows the lookup, so a missing list is reported before a wrong root type
        // would cause ClassCastException.
        return new FrameRecyclerBinding((FrameLayout) rootView, recyclerView);
    }
}
