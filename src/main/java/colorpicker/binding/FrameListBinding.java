/*
 * Gives typed access to the single list in cp_frame_list. inflate produces the layout with
 * parent-derived layout params, adds it to parent only when attachToParent is true, and returns
 * bind's result for the new root. bind throws a NullPointerException naming the id if the list is
 * absent.
 */
package colorpicker.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import com.fenvaro.assemble.R;

/**
 * FrameLayout root wrapping one RecyclerView found by R.id.frameListRecycler.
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

    public static FrameListBinding bind(View rootView) {
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.frameListRecycler);
        if (recyclerView == null) {
            throw missingId(rootView, R.id.frameListRecycler);
        }
        return new FrameListBinding((FrameLayout) rootView, recyclerView);
    }

    public static FrameListBinding inflate(LayoutInflater inflater,
                                           ViewGroup parent,
                                           boolean attachToParent) {
        // attachToRoot is false even when attaching, so inflate returns the layout root for bind
        // instead of parent. addView then needs parent to be non-null.
        View root = inflater.inflate(R.layout.cp_frame_list, parent, false);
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
