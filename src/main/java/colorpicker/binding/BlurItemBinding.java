/*
 * Wraps the blur_item layout's root and its blur preview image, found once in the constructor so
 * callers can reach the preview without searching for it again.
 */
package colorpicker.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvaro.assemble.R;

/** Binding for layout blur_item: one blur strength preview. */
public final class BlurItemBinding {
    public final View root;
    public final ImageView blurImageView;

    private BlurItemBinding(View root) {
        this.root = root;
        this.blurImageView = root.findViewById(R.id.blurImageView);
    }

    public View getRoot() {
        return root;
    }

    public static BlurItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the layout params fit it, while adding the view to the parent is
        // left to attachToParent.
        View root = inflater.inflate(R.layout.blur_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new BlurItemBinding(root);
    }
}
