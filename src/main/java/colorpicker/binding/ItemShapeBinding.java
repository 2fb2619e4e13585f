/*
 * Inflates one doodle tool button and holds its card view and icon, both found by id under the
 * root at construction.
 */
package colorpicker.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvaro.assemble.R;

/** Binding for layout item_shape: one doodle tool button (selectable card with its icon). */
public final class ItemShapeBinding {
    public final View root;
    public final View card;
    public final ImageView icon;

    private ItemShapeBinding(View root) {
        this.root = root;
        this.card = root.findViewById(R.id.card);
        this.icon = root.findViewById(R.id.icon);
    }

    public View getRoot() {
        return root;
    }

    public static ItemShapeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true the view is added to parent after inflation, so parent cannot
        // be null then; with false, parent may be null.
        View root = inflater.inflate(R.layout.item_shape, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemShapeBinding(root);
    }
}
