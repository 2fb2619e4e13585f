package app.res.secondary;

import com.fenvaro.assemble.R;

/** Drawables of the sticker panel. */
public abstract class DrawableRes {
    public static int ic_sticker_custom = R.drawable.ic_sticker_custom;
}
