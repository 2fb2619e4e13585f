/*
 * Inflates one grid thumbnail cell and resolves its single image view. The private constructor
 * makes inflate, which may also attach the cell to a parent, the only way to build it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvaro.assemble.R;

/** Binding for layout collage_item: one grid collage layout thumbnail. */
public final class CollageItemBinding {
    public final View root;
    public final ImageView collageImage;

    private CollageItemBinding(View root) {
        this.root = root;
        this.collageImage = root.findViewById(R.id.collageImage);
    }

    public View getRoot() {
        return root;
    }

    public static CollageItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.collage_item, parent, false);
        // Requires a non-null parent when attachToParent is true, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return new CollageItemBinding(root);
    }
}
