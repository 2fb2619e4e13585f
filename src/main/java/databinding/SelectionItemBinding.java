/*
 * Inflates one filter cell and finds its icon, label, badge and cover layout by id in the private
 * constructor, so inflate is the only way to obtain this binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvaro.assemble.R;

/** Binds selection_item: one filter of the camera filter panel (icon, label, badge, selected cover). */
public final class SelectionItemBinding {
    private final View root;
    public final ImageView filterItemIcon;
    public final TextView filterItemLabel;
    public final ImageView filterItemBadge;
    public final View filterItemCoverageLayout;

    private SelectionItemBinding(View root) {
        this.root = root;
        filterItemIcon = root.findViewById(R.id.filter_item_icon);
        filterItemLabel = root.findViewById(R.id.filter_item_label);
        filterItemBadge = root.findViewById(R.id.filter_item_badge);
        filterItemCoverageLayout = root.findViewById(R.id.filter_item_coverage_layout);
    }

    public View getRoot() {
        return root;
    }

    public static SelectionItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // Passing parent with attachToRoot false applies its layout params while the returned view
        // stays the cell itself.
        View view = inflater.inflate(R.layout.selection_item, parent, false);
        // Adds to parent only when asked and parent exists; attach with a null parent returns a
        // detached cell.
        if (attach && parent != null) {
            parent.addView(view);
        }
        return new SelectionItemBinding(view);
    }
}
