/*
 * Holds the views of the action_item layout so they are looked up once, when the binding is built,
 * rather than each time they are used.
 */
package colorpicker.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvaro.assemble.R;

/** Binding for layout action_item: the add/remove image action. */
public final class ActionItemBinding {
    public final View root;
    public final ImageView actionImageView;

    private ActionItemBinding(View root) {
        this.root = root;
        this.actionImageView = root.findViewById(R.id.actionImageView);
    }

    public View getRoot() {
        return root;
    }

    public static ActionItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching lets the parent supply the layout params. The
        // view is then added only when attachToParent asks for it.
        View root = inflater.inflate(R.layout.action_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ActionItemBinding(root);
    }
}
