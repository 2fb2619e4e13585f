/*
 * Wraps cp_list_panel, a layout consisting of one RecyclerView that inflate creates, optionally
 * attaches to parent and passes to bind, which exposes it both as root and as recyclerView.
 */
package colorpicker.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.assemble.R;

public final class ListPanelBinding {
    public final RecyclerView root;

    public final RecyclerView recyclerView;

    public ListPanelBinding(RecyclerView root, RecyclerView recyclerView) {
        this.root = root;
        this.recyclerView = recyclerView;
    }

    public RecyclerView getRoot() {
        return root;
    }

    /**
     * A null rootView fails with a NullPointerException carrying "rootView". Otherwise the cast is
     * the only check, so a root of another class throws ClassCastException.
     */
    public static ListPanelBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        RecyclerView recyclerView = (RecyclerView) rootView;
        return new ListPanelBinding(recyclerView, recyclerView);
    }

    public static ListPanelBinding inflate(LayoutInflater inflater,
                                           ViewGroup parent,
                                           boolean attachToParent) {
        View root = inflater.inflate(R.layout.cp_list_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
