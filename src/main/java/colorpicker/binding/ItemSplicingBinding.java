/*
 * Inflates a splicing layout thumbnail and keeps its root and image view, looked up once by id in
 * the private constructor.
 */
package colorpicker.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvaro.assemble.R;

/** Binding for layout item_splicing: one splicing layout thumbnail. */
public final class ItemSplicingBinding {
    public final View root;
    public final ImageView splicingImage;

    private ItemSplicingBinding(View root) {
        this.root = root;
        this.splicingImage = root.findViewById(R.id.splicingImage);
    }

    public View getRoot() {
        return root;
    }

    public static ItemSplicingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Parent is passed only so the inflater can build matching layout params; the view joins
        // parent solely through the addView branch below.
        View root = inflater.inflate(R.layout.item_splicing, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemSplicingBinding(root);
    }
}
