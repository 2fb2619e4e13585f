/*
 * Inflates the beauty panel and resolves its fifteen child views: a background and touch area, a
 * DiscreteSeekBar, a category view and a radio group, an item RecyclerView, two ViewStubs and
 * several buttons. Unlike the other fields, root is private and reachable only through getRoot.
 * Each ViewStub can be inflated only once; after that, the stub is no longer in the view tree.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.faceunity.fu_ui.widget.custom.seekbar.DiscreteSeekBar;
import com.fenvaro.assemble.R;

/** Binds beauty_panel: the camera beauty panel's tabs, item list, strength bar, buttons and stubs. */
public final class BeautyBinding {
    private final View root;
    public final View panelBackground;
    public final View activatedView;
    public final View touchArea;
    public final DiscreteSeekBar beautySeekBar;
    public final View beautyCenterLayout;
    public final View beautyCategoryGroup;
    public final RadioGroup beautyTopCheckGroup;
    public final RecyclerView itemList;
    public final ViewStub subStub;
    public final ViewStub saveStub;
    public final View resetBtn;
    public final View undoBtn;
    public final View beautyBottomRecoverBtn;
    public final View beautyBottomSaveBtn;
    public final View tickBtn;

    private BeautyBinding(View root) {
        this.root = root;
        panelBackground = root.findViewById(R.id.panel_background);
        activatedView = root.findViewById(R.id.activated_view);
        touchArea = root.findViewById(R.id.touch_area);
        beautySeekBar = root.findViewById(R.id.beauty_seek_bar);
        beautyCenterLayout = root.findViewById(R.id.beauty_center_layout);
        beautyCategoryGroup = root.findViewById(R.id.beauty_category_group);
        beautyTopCheckGroup = root.findViewById(R.id.beauty_top_check_group);
        itemList = root.findViewById(R.id.item_list);
        subStub = root.findViewById(R.id.sub_stub);
        saveStub = root.findViewById(R.id.save_stub);
        resetBtn = root.findViewById(R.id.beauty_reset_btn);
        undoBtn = root.findViewById(R.id.beauty_undo_btn);
        // Field names and ids differ here: beautyBottomRecoverBtn reads beauty_recover_btn and
        // beautyBottomSaveBtn reads beauty_apply_btn. Match these to the layout by id, not by
        // field name.
        beautyBottomRecoverBtn = root.findViewById(R.id.beauty_recover_btn);
        beautyBottomSaveBtn = root.findViewById(R.id.beauty_apply_btn);
        tickBtn = root.findViewById(R.id.beauty_tick_btn);
    }

    public View getRoot() {
        return root;
    }

    public static BeautyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        View view = inflater.inflate(R.layout.beauty_panel, parent, false);
        // A null parent is tolerated: with attach true, the view is simply left detached instead
        // of throwing.
        if (attach && parent != null) {
            parent.addView(view);
        }
        return new BeautyBinding(view);
    }
}
