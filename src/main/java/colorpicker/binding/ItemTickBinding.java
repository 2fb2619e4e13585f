/*
 * Inflates one ruler tick item and holds its tick line and selection mark views, found by id once
 * so callers can toggle them directly.
 */
package colorpicker.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvaro.assemble.R;

/** Binding for layout item_tick: one ruler tick with its selection mark. */
public final class ItemTickBinding {
    public final View root;
    public final View tickLine;
    public final View selectedIndicator;

    private ItemTickBinding(View root) {
        this.root = root;
        this.tickLine = root.findViewById(R.id.tickLine);
        this.selectedIndicator = root.findViewById(R.id.selectedIndicator);
    }

    public View getRoot() {
        return root;
    }

    public static ItemTickBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true the root is added to parent, which then must not be null. With
        // false the view comes back unattached, as RecyclerView adapters need.
        View root = inflater.inflate(R.layout.item_tick, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemTickBinding(root);
    }
}
