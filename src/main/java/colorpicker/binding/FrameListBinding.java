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
 * FrameLayout root wrapping one RecyclerView found by IdRes.frameListRecycler.
 */
public final class FrameListBinding {
    public final FrameLayout root;

    public final RecyclerView recyclerView;

    public FrameListBinding(FrameLayout root, RecyclerView recyclerView) {
        this.root = root;
        this.recyclerView = recyclerView;
    }

    public FrameLayout getRoot() {
        return root;
    }

    /**
     * Throws a NullPointerException naming frameListRecycler if it is absent. Throws
     * ClassCastException if rootView is not a FrameLayout.
     */
    public static FrameListBinding bind(View rootView) {
        RecyclerView recyclerView = ViewFinder.findViewById(rootView, IdRes.frameListRecycler);
        if (recyclerView == null) {
            throw missingId(rootView, IdRes.frameListRecycler);
        }
        return new FrameListBinding((FrameLayout) rootView, recyclerView);
    }

    public static FrameListBinding inflate(LayoutInflater inflater,
                                           ViewGroup parent,
                                           boolean attachToParent) {
        // Inflated detached. attachToParent true needs a non-null parent and appends the view
        // last.
        View root = inflater.inflate(LayoutIds.frameList, parent, false);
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
