package res;

import com.fenvaro.assemble.R;

// Drawable resource ids of the template list and cards
public final class DrawableRes {
    public static final int backgroundLight = R.drawable.template_background_light;
    public static final int backgroundDark = R.drawable.template_background_dark;
    public static final int ic_like = R.drawable.template_ic_like;
}
