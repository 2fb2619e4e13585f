/*
 * Inflates one operation-bar entry and finds its icon and title views by id once, so adapters can
 * set them without repeated lookups.
 */
package colorpicker.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvaro.assemble.R;

/** Binding for layout item_operation: one entry of the operation bar (icon over title). */
public final class ItemOperationBinding {
    public final View root;
    public final ImageView operationIcon;
    public final TextView operationTitle;

    private ItemOperationBinding(View root) {
        this.root = root;
        this.operationIcon = root.findViewById(R.id.operationIcon);
        // findViewById yields null when the layout lacks the id, so a renamed id shows up later as
        // a null field rather than failing here.
        this.operationTitle = root.findViewById(R.id.operationTitle);
    }

    public View getRoot() {
        return root;
    }

    public static ItemOperationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_operation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemOperationBinding(root);
    }
}
