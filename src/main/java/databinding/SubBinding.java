/*
 * Wraps an already inflated makeup category panel and finds its title text, close button and two
 * lists by id in the private constructor; bind is the only way in, and root is reachable only
 * through getRoot.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.assemble.R;

/** Binds beauty_sub: the beauty panel's makeup category panel (title, close, option and makeup lists). */
public final class SubBinding {
    private final View root;
    public final TextView titleText;
    public final View closeBtn;
    public final RecyclerView optionList;
    public final RecyclerView stickSubList;

    private SubBinding(View root) {
        this.root = root;
        titleText = root.findViewById(R.id.title_text);
        closeBtn = root.findViewById(R.id.beauty_close_btn);
        optionList = root.findViewById(R.id.option_list);
        stickSubList = root.findViewById(R.id.stick_sub_list);
    }

    public View getRoot() {
        return root;
    }

    /**
     * Does not inflate or attach anything.
     */
    public static SubBinding bind(View root) {
        return new SubBinding(root);
    }
}
