/*
 * Binds cp_frame_timeline by requiring a RecyclerView with the frameTimelineRecycler id below a
 * FrameLayout root and storing both references. inflate builds the layout, adds it to parent when
 * asked and then calls bind. A missing list produces a NullPointerException whose message names
 * the id.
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
 * FrameLayout root wrapping one RecyclerView found by R.id.frameTimelineRecycler.
 */
public final class FrameTimelineBinding {
    public final FrameLayout root;

    public final RecyclerView recyclerView;

    public FrameTimelineBinding(FrameLayout root, RecyclerView recyclerView) {
        this.root = root;
        this.recyclerView = recyclerView;
    }

    public FrameLayout getRoot() {
        return root;
    }

    /**
     * The lookup never matches rootView itself. A view under that id that is not a RecyclerView
     * throws ClassCastException at assignment instead of the missing-view error.
     */
    public static FrameTimelineBinding bind(View rootView) {
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.frameTimelineRecycler);
        if (recyclerView == null) {
            throw missingId(rootView, R.id.frameTimelineRecycler);
        }
        return new FrameTimelineBinding((FrameLayout) rootView, recyclerView);
    }

    public static FrameTimelineBinding inflate(LayoutInflater inflater,
                                               ViewGroup parent,
                                               boolean attachToParent) {
        View root = inflater.inflate(R.layout.cp_frame_timeline, parent, false);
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
