/*
 * Inflates the sticker group list layout, whose root is itself a RecyclerView, and exposes it
 * under two fields.
 */
package colorpicker.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.assemble.R;

/**
 * Sticker grid of one downloaded group: a RecyclerView as the root.
 */
public final class OnlineViewHolder {
    public final RecyclerView root;
    public final RecyclerView recyclerView;

    private OnlineViewHolder(RecyclerView root) {
        this.root = root;
        // recyclerView and root are the same object, so an adapter set through either is on both.
        this.recyclerView = root;
    }

    public RecyclerView getRoot() {
        return root;
    }

    public static OnlineViewHolder inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.sticker_group_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast throws ClassCastException if the layout's root is not a RecyclerView.
        return new OnlineViewHolder((RecyclerView) root);
    }
}
