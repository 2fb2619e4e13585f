/*
 * Inflates a preset background item and keeps its root and image view, the image resolved by id
 * once when built.
 */
package colorpicker.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvaro.assemble.R;

/** Binding for layout preset_item: one preset background. */
public final class PresetItemBinding {
    public final View root;
    public final ImageView presetImageView;

    private PresetItemBinding(View root) {
        this.root = root;
        this.presetImageView = root.findViewById(R.id.presetImageView);
    }

    public View getRoot() {
        return root;
    }

    public static PresetItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches here; the view is added to parent only when attachToParent is
        // true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.preset_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new PresetItemBinding(root);
    }
}
