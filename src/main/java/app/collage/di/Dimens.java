package app.collage.di;

import com.fenvaro.assemble.R;

// Dimension resource ids of the collage template screens
public final class Dimens {
    public static final int SIDE_SPACING = R.dimen.edge_side_spacing;
    public static final int TOP_SPACING = R.dimen.edge_top_spacing;
    public static final int itemWidth = R.dimen.calibration_item_width;
    public static final int itemSpacing = R.dimen.calibration_item_spacing;
    public static final int strokeWidth = R.dimen.collage_brush_stroke_width;
    public static final int doodlePadding = R.dimen.doodle_layer_padding;
    public static final int layersTopOffset = R.dimen.collage_layers_top_offset;
    public static final int toolsTopOffset = R.dimen.collage_tools_top_offset;
    public static final int layersImageSize = R.dimen.collage_layers_image_size;
    public static final int toolsSpacing = R.dimen.collage_tools_spacing;
    public static final int layersSpacing = R.dimen.collage_layers_spacing;
    public static final int toolsBottomOffset = R.dimen.collage_tools_bottom_offset;
}
