package res;

import com.fenvaro.assemble.R;

// Dimension resource ids of the canvas stickers
public final class Dimens {
    public static final int defaultWidth = R.dimen.sticker_default_width;
    public static final int defaultHeight = R.dimen.sticker_default_height;
    public static final int textSize = R.dimen.sticker_text_size;
    public static final int textPadding = R.dimen.sticker_text_padding;
    public static final int textStrokeWidth = R.dimen.sticker_text_stroke_width;
    public static final int shapeStrokeWidth = R.dimen.sticker_shape_stroke_width;
    public static final int doodlePadding = R.dimen.doodle_padding;
    public static final int stickerSize = R.dimen.sticker_default_width;
    // Gap of the AI category image grids
    public static final int itemSpacing = R.dimen.ai_grid_item_spacing;
    // Width of one bar of the slideshow music strip
    public static final int audioItemWidth = R.dimen.slideshow_audio_item_width;
}
