/*
 * Inflates the colour swatch layout, whose root view is the swatch itself, and exposes it typed as
 * ColorItemView.
 */
package colorpicker.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvaro.assemble.R;
import com.fenvaro.collage.template.widget.view.ColorItemView;

/** Binding for layout q6_item_color: one text colour swatch, the root itself. */
public final class ItemColorBinding {
    public final ColorItemView root;

    private ItemColorBinding(ColorItemView root) {
        this.root = root;
    }

    public ColorItemView getRoot() {
        return root;
    }

    public static ItemColorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.q6_item_color, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast needs the layout's root element to be a ColorItemView; any other root throws
        // ClassCastException here.
        return new ItemColorBinding((ColorItemView) root);
    }
}
