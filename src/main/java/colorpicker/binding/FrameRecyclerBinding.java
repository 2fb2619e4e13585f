package colorpicker.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import colorpicker.ids.IdRes;
import colorpicker.ids.LayoutIds;
import colorpicker.util.ViewFinder;

/**
 * FrameLayout root wrapping one RecyclerView found by IdRes.frameRecyclerView.
 */
public final class FrameRecyclerBinding {
    public final FrameLayout root;

    public final RecyclerView recyclerView;

    public FrameRecyclerBinding(FrameLayout root, RecyclerView recyclerView) {
        this.root = root;
        this.recyclerView = recyclerView;
    }

    public FrameLayout getRoot() {
        return root;
    }

    /**
     * Throws a NullPointerException naming frameRecyclerView if it is absent. Throws
     * ClassCastException if rootView is not a FrameLayout.
     */
    public static FrameRecyclerBinding bind(View rootView) {
        RecyclerView recyclerView = ViewFinder.findViewById(rootView, IdRes.frameRecyclerView);
        if (recyclerView == null) {
            throw missingId(rootView, IdRes.frameRecyclerView);
        }
        return new FrameRecyclerBinding((FrameLayout) rootView, recyclerView);
    }

    public static FrameRecyclerBinding inflate(LayoutInflater inflater,
                                               ViewGroup parent,
                                               boolean attachToParent) {
        // Inflated detached, with parent shaping layout params only. attachToParent true needs a
        // non-null parent.
        View root = inflater.inflate(LayoutIds.frameRecycler, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    private static NullPointerException missingId(View root, int id) {
        String name = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + name);
    }
}
