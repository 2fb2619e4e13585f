/*
 * Gives the collage template screens their layout resource ids under short names, each copied from
 * the generated R.layout class, so collage code refers to LayoutIds fields instead of the longer
 * collage_ resource names. The class holds only constants and has no state or methods.
 */
package app.collage.di;

import com.fenvaro.assemble.R;

// Layout resource ids of the collage template screens
public final class LayoutIds {
    /**
     * Each name drops the collage_ prefix and camel-cases the rest: collage_divider_panel becomes
     * dividerPanel. Renaming a layout file therefore means changing only the right-hand side here.
     */
    public static final int dividerPanel = R.layout.collage_divider_panel;
    public static final int iconOverlay = R.layout.collage_icon_overlay;
    /**
     * The four image layouts are declared out of order (two, one, three, four), and their position
     * in this class carries no meaning.
     */
    public static final int imageTwo = R.layout.collage_image_two;
    public static final int cardItem = R.layout.collage_card_item;
    public static final int thumbnailCard = R.layout.collage_thumbnail_card;
    public static final int adjustProgressItem = R.layout.collage_adjust_progress_item;
    public static final int colorPickerPanel = R.layout.collage_color_picker_panel;
    public static final int colorSwatch = R.layout.collage_color_swatch;
    public static final int colorItem = R.layout.collage_color_item;
    public static final int imageOne = R.layout.collage_image_one;
    public static final int imageThree = R.layout.collage_image_three;
    public static final int buttonCard = R.layout.collage_button_card;
    public static final int imageFour = R.layout.collage_image_four;
    public static final int tabPager = R.layout.collage_tab_pager;
    /**
     * tabPagerSimple, like the Alt and Large recycler variants below, points at its own layout
     * file rather than being an option of the base layout.
     */
    public static final int tabPagerSimple = R.layout.collage_tab_pager_simple;
    public static final int frameRecycler = R.layout.collage_frame_recycler;
    public static final int frameRecyclerAlt = R.layout.collage_frame_recycler_alt;
    public static final int frameRecyclerLarge = R.layout.collage_frame_recycler_large;
    public static final int singleRecycler = R.layout.collage_single_recycler;
    public static final int singleRecyclerAlt = R.layout.collage_single_recycler_alt;
    public static final int rootFrame = R.layout.collage_root_frame;
    /**
     * editorLayout and editorPanel point at two different layout files, so the two fields cannot
     * be swapped.
     */
    public static final int editorLayout = R.layout.collage_editor_layout;
    public static final int cropPanel = R.layout.collage_crop_panel;
    public static final int imageFrame = R.layout.collage_image_frame;
    public static final int labelRow = R.layout.collage_label_row;
    public static final int calibrationList = R.layout.collage_calibration_list;
    public static final int calibrationPanel = R.layout.collage_calibration_panel;
    public static final int itemPreview = R.layout.collage_item_preview;
    public static final int mainTabs = R.layout.collage_main_tabs;
    public static final int imageOverlay = R.layout.collage_image_overlay;
    public static final int editorPanel = R.layout.collage_editor_panel;
    public static final int dialogButtons = R.layout.collage_dialog_buttons;
    public static final int previewControls = R.layout.collage_preview_controls;
}
