/*
 * Wraps an already inflated save bar and finds its cancel and confirm buttons by id in the private
 * constructor; bind is the only entry point.
 */
package databinding;

import android.view.View;

import com.fenvaro.assemble.R;

/** Binds beauty_save: the beauty panel's save-the-combination bar (cancel, save). */
public final class SaveBinding {
    /**
     * Private, read only through getRoot.
     */
    private final View root;
    public final View cancelBtn;
    public final View confirmBtn;

    private SaveBinding(View root) {
        this.root = root;
        cancelBtn = root.findViewById(R.id.beauty_cancel_btn);
        confirmBtn = root.findViewById(R.id.beauty_confirm_btn);
    }

    public View getRoot() {
        return root;
    }

    public static SaveBinding bind(View root) {
        return new SaveBinding(root);
    }
}
