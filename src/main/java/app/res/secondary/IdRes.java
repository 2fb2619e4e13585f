package app.res.secondary;

import com.fenvaro.assemble.R;

/** View ids of the sticker panel. */
public abstract class IdRes {
    public static int shop_button = R.id.shop_button;
    public static int reset_button = R.id.reset_button;
}
