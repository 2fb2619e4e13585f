/*
 * Inflates a poster thumbnail item and keeps its root and image view; the image is looked up by id
 * once, when the binding is built.
 */
package colorpicker.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvaro.assemble.R;

/** Binding for layout item_poster: one poster layout thumbnail. */
public final class ItemPosterBinding {
    public final View root;
    public final ImageView posterImageView;

    private ItemPosterBinding(View root) {
        this.root = root;
        this.posterImageView = root.findViewById(R.id.posterImageView);
    }

    public View getRoot() {
        return root;
    }

    public static ItemPosterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching gives the root layout params from parent; it
        // joins parent only on request.
        View root = inflater.inflate(R.layout.item_poster, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemPosterBinding(root);
    }
}
