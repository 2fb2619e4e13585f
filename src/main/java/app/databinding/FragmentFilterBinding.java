/*
 * Holds direct references to the views of the fragment_filter layout so that panel code can use
 * them without repeated lookups. inflate creates the view tree, and the private constructor looks
 * each child up once. None of the lookups is checked, so a field is null when the layout has no
 * view with its id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.faceunity.fu_ui.widget.custom.seekbar.DiscreteSeekBar;
import com.fenvaro.assemble.R;
import com.google.android.material.tabs.TabLayout;

/** Binds fragment_filter: the camera filter panel's strength bar, filter list, category tabs and button. */
public final class FragmentFilterBinding {
    private final View root;
    public final View touchOverlay;
    public final View seekBarPanel;
    public final DiscreteSeekBar filterSeekBar;
    public final View categoryPanel;
    public final RecyclerView filterRecycler;
    public final View bottomPanel;
    public final View resetButton;
    public final TabLayout tabLayout;
    public final View filterNaviPaddingPlaceHolder;

    /**
     * findViewById also matches the root itself. A found view of another class fails with
     * ClassCastException when it is assigned to a typed field such as filterSeekBar.
     */
    private FragmentFilterBinding(View root) {
        this.root = root;
        touchOverlay = root.findViewById(R.id.touch_overlay);
        seekBarPanel = root.findViewById(R.id.seek_bar_panel);
        filterSeekBar = root.findViewById(R.id.filter_seek_bar);
        categoryPanel = root.findViewById(R.id.category_panel);
        filterRecycler = root.findViewById(R.id.filter_recycler);
        bottomPanel = root.findViewById(R.id.bottom_panel);
        resetButton = root.findViewById(R.id.reset_button);
        tabLayout = root.findViewById(R.id.tab_layout);
        filterNaviPaddingPlaceHolder = root.findViewById(R.id.filter_navi_padding_place_holder);
    }

    public View getRoot() {
        return root;
    }

    public static FragmentFilterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // Inflating with false still lets parent supply the layout params. The view is added
        // afterwards only when attach is true and parent is non-null.
        View view = inflater.inflate(R.layout.fragment_filter, parent, false);
        if (attach && parent != null) {
            parent.addView(view);
        }
        return new FragmentFilterBinding(view);
    }
}
