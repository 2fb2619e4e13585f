package app.res;

import com.fenvaro.assemble.R;

// Dimension resource ids of the layer canvas and the editor view
public final class Dimens {
    public static final int selection_stroke_width = R.dimen.selection_stroke_width;
    public static final int doodleStrokeWidth = R.dimen.doodle_stroke_width;
    public static final int defaultWidth = R.dimen.sticker_default_width;
    public static final int defaultHeight = R.dimen.sticker_default_height;
}
