/*
 * Inflates the colour picker layout and keeps its root, picker view and the cancel and done
 * buttons. Each child is found by id once, when the binding is built.
 */
package colorpicker.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvaro.assemble.R;
import com.fenvaro.collage.template.widget.colorpicker.ColorPickerView;

/** Binding for layout q6_color_picker: the HSV picker with cancel and done buttons. */
public final class ColorPickerBinding {
    public final View root;
    public final ColorPickerView colorPicker;
    public final TextView btnCancel;
    public final TextView btnDone;

    private ColorPickerBinding(View root) {
        this.root = root;
        this.colorPicker = root.findViewById(R.id.colorPicker);
        this.btnCancel = root.findViewById(R.id.btnCancel);
        this.btnDone = root.findViewById(R.id.btnDone);
    }

    public View getRoot() {
        return root;
    }

    public static ColorPickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false lets the parent supply layout params without adding the
        // view. When attachToParent is true, parent must not be null.
        View root = inflater.inflate(R.layout.q6_color_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ColorPickerBinding(root);
    }
}
