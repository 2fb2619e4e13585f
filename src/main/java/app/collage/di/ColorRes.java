package app.collage.di;

import com.fenvaro.assemble.R;

// Color resource ids of the collage template screens
public final class ColorRes {
    public static final int START = R.color.tick_fade_start;
    public static final int END = R.color.tick_fade_end;
    public static final int accent = R.color.collage_accent;
    public static final int placeholder = R.color.collage_placeholder;
    public static final int circleBackground = R.color.collage_adjust_circle_background;
    public static final int emptyProgress = R.color.collage_adjust_empty_progress;
    public static final int iconTint = R.color.collage_adjust_icon_tint;
    public static final int secondProgress = R.color.collage_adjust_second_progress;
    public static final int background = R.color.collage_adjust_background;
    public static final int progressTextBackground = R.color.collage_adjust_progress_text_background;
    public static final int selectionColor = R.color.collage_selection;
}
