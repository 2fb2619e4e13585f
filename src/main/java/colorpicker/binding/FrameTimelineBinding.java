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
 * FrameLayout root wrapping one RecyclerView found by IdRes.frameTimelineRecycler.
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
     * Throws a NullPointerException naming frameTimelineRecycler when it is absent. Throws
     * ClassCastException when rootView is not a FrameLayout.
     */
    public static FrameTimelineBinding bind(View rootView) {
        RecyclerView recyclerView = ViewFinder.findViewById(rootView, IdRes.frameTimelineRecycler);
        if (recyclerView == null) {
            throw missingId(rootView, IdRes.frameTimelineRecycler);
        }
        return new FrameTimelineBinding((FrameLayout) rootView, recyclerView);
    }

    public static FrameTimelineBinding inflate(LayoutInflater inflater,
                                               ViewGroup parent,
                                               boolean attachToParent) {
        // Inflated detached, with parent only shaping layout params. attachToParent true requires
        // a non-null parent.
        View root = inflater.inflate(LayoutIds.frameTimeline, parent, false);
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
