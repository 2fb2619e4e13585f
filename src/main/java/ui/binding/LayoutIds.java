/*
 * Short aliases for R.layout ids, so that bindings such as ItemSlotBinding refer to a name like
 * itemSlot and not to the generated resource name. Each field only copies its R.layout value when
 * the class loads. Renaming a layout file therefore means changing only the R reference here,
 * while callers keep using the alias.
 */
package ui.binding;

import com.fenvaro.assemble.R;

// Layout resource ids of the AI image screen bindings
public final class LayoutIds {
    public static final int buttonFrame = R.layout.ai_button_frame;
    public static final int constraintScreen = R.layout.ai_constraint_screen;
    public static final int coordinatorScreen = R.layout.ai_coordinator_screen;
    public static final int frameRecycler = R.layout.ai_frame_recycler;
    public static final int frameRoot = R.layout.ai_frame_root;
    public static final int itemCard = R.layout.ai_item_card;
    public static final int lottieProgress = R.layout.ai_lottie_progress;
    public static final int nestedRecycler = R.layout.ai_nested_recycler;
    public static final int progressList = R.layout.ai_progress_list;
    public static final int recyclerList = R.layout.ai_recycler_list;
    public static final int shapeImage = R.layout.ai_shape_image;
    public static final int tabPager = R.layout.ai_tab_pager;
    public static final int itemMaterial = R.layout.ai_item_material;
    public static final int itemPreset = R.layout.ai_item_preset;
    /**
     * This is the layout that ItemSlotBinding.inflate inflates.
     */
    public static final int itemSlot = R.layout.ai_item_slot;
    public static final int itemPreview = R.layout.ai_item_preview;
    public static final int itemImage = R.layout.ai_item_image;
    public static final int historyItem = R.layout.ai_history_item;
}
