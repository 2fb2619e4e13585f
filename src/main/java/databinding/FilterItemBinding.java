/*
 * Inflates the item layout and looks up its four child views once, in the private constructor.
 * Callers reach them through the public final fields and reach the inflated view through getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvaro.assemble.R;

/** Binds beauty_filter_item: one skin or shape slider of the beauty panel (icon, marker, badge, title). */
public final class FilterItemBinding {
    private final View root;
    public final ImageView iconView;
    public final ImageView markerView;
    public final View badgeView;
    public final TextView titleView;

    private FilterItemBinding(View root) {
        this.root = root;
        iconView = root.findViewById(R.id.beauty_item_icon);
        markerView = root.findViewById(R.id.beauty_item_marker);
        badgeView = root.findViewById(R.id.beauty_item_badge);
        titleView = root.findViewById(R.id.beauty_item_title);
    }

    public View getRoot() {
        return root;
    }

    /**
     * The inflater never attaches the view, so parent only provides layout params. The view is
     * added only when attach is true and parent is non-null, so a null parent quietly returns an
     * unattached binding.
     */
    public static FilterItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        View view = inflater.inflate(R.layout.beauty_filter_item, parent, false);
        if (attach && parent != null) {
            parent.addView(view);
        }
        return new FilterItemBinding(view);
    }
}
