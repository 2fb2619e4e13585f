/*
 * Binds a layout whose root is a NestedScrollableHost wrapping one required list. bind finds the
 * list by ViewIds.nestedList and throws a NullPointerException naming that id if it is absent;
 * otherwise it pairs the list with the root. inflate just inflates LayoutIds.nestedRecycler and
 * calls bind.
 */
package ui.binding;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.ai.images.core.widget.NestedScrollableHost;

import androidx.viewbinding.ViewBindings;

public final class NestedRecyclerBinding {
    public final NestedScrollableHost rootHost;
    public final RecyclerView recyclerView;

    public NestedRecyclerBinding(NestedScrollableHost rootHost, RecyclerView recyclerView) {
        this.rootHost = rootHost;
        this.recyclerView = recyclerView;
    }

    public NestedScrollableHost getRoot() {
        return rootHost;
    }

    @androidx.annotation.NonNull
    public static NestedRecyclerBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
                                                @androidx.annotation.Nullable android.view.ViewGroup parent,
                                                boolean attachToParent) {
        // false keeps the inflater from attaching. The explicit addView below attaches only when
        // attachToParent is true.
        android.view.View root = inflater.inflate(LayoutIds.nestedRecycler, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static NestedRecyclerBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        int id = ViewIds.nestedList;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (recyclerView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast follows the lookup, so a missing list is reported before a root of the wrong
        // type causes ClassCastException.
        NestedScrollableHost parent = (NestedScrollableHost) rootView;
        return new NestedRecyclerBinding(parent, recyclerView);
    }
}
