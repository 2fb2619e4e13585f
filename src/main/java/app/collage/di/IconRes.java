package app.collage.di;

import com.fenvaro.assemble.R;

// String and icon resource ids of the collage template screens
public final class IconRes {
    public static final int icon = R.string.collage_confirm_title;
    public static final int message = R.string.collage_confirm_message;
    public static final int adjust_lightness = R.string.collage_adjust_lightness;
    public static final int adjust_contrast = R.string.collage_adjust_contrast;
    public static final int adjust_saturation = R.string.collage_adjust_saturation;
    public static final int adjust_temp = R.string.collage_adjust_temp;
    public static final int adjust_vividness = R.string.collage_adjust_vividness;
    public static final int adjust_sharpness = R.string.collage_adjust_sharpness;
    public static final int adjust_hue = R.string.collage_adjust_hue;
    public static final int adjust_shadows = R.string.collage_adjust_shadows;
    public static final int adjust_exposure = R.string.collage_adjust_exposure;
    public static final int adjust_blurry = R.string.collage_adjust_blurry;
    public static final int adjust_film_grain = R.string.collage_adjust_film_grain;
    public static final int adjust_bw = R.string.collage_adjust_bw;
    public static final int replace = R.string.collage_replace;
    public static final int restore = R.string.collage_restore;
    public static final int style = R.string.collage_action_style;
    public static final int crop = R.string.collage_action_crop;
    public static final int swap = R.string.collage_action_swap;
    public static final int copy = R.string.collage_action_copy;
    public static final int flipHorizontal = R.string.collage_action_flip_horizontal;
    public static final int flipVertical = R.string.collage_action_flip_vertical;
    public static final int delete = R.string.collage_action_delete;
    public static final int zoomIn = R.string.collage_action_zoom_in;
    public static final int zoomOut = R.string.collage_action_zoom_out;
    public static final int antiClockwise = R.string.collage_action_anti_clockwise;
    public static final int clockwise = R.string.collage_action_clockwise;
    public static final int none = R.string.collage_filter_none;
    public static final int movie = R.string.collage_filter_movie;
    public static final int sky = R.string.collage_filter_sky;
    public static final int portrait15 = R.string.collage_filter_portrait15;
    public static final int food = R.string.collage_filter_food;
    public static final int punch = R.string.collage_filter_punch;
    public static final int vintage = R.string.collage_filter_vintage;
    public static final int landscape = R.string.collage_filter_landscape;
    public static final int portrait9 = R.string.collage_filter_portrait9;
    public static final int bwContrast = R.string.collage_filter_bw_contrast;
    public static final int bw7 = R.string.collage_filter_bw7;
    public static final int bw4 = R.string.collage_filter_bw4;
    public static final int blur = R.string.collage_background_blur;
    public static final int gradient = R.string.collage_background_gradient;
    public static final int color = R.string.collage_background_color;
}
