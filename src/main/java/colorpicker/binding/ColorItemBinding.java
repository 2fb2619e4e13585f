/*
 * Keeps the color_item layout's root and its swatch image together, looking the swatch up once
 * when the binding is created so adapters can reuse it.
 */
package colorpicker.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvaro.assemble.R;

/** Binding for layout color_item: one background colour swatch. */
public final class ColorItemBinding {
    public final View root;
    public final ImageView freeColorImageView;

    private ColorItemBinding(View root) {
        this.root = root;
        this.freeColorImageView = root.findViewById(R.id.freeColorImageView);
    }

    public View getRoot() {
        return root;
    }

    public static ColorItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with false gives the root layout params from the parent without attaching
        // it. addView below attaches it only when attachToParent is true.
        View root = inflater.inflate(R.layout.color_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ColorItemBinding(root);
    }
}
