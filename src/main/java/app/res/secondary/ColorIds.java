/*
 * Eight color resource ids as literal ints, plus styledBackground, which is read from the app's R
 * class. Only that one entry follows changes to the resources.
 */
package app.res.secondary;

import com.fenvaro.assemble.R;

public abstract class ColorIds {
    public static int colorId1 = 2131101088;
    public static int colorId2 = 2131101089;
    public static int colorId3 = 2131101090;
    public static int colorId4 = 2131101091;
    public static int colorId5 = 2131101098;
    public static int colorId6 = 2131101099;
    public static int colorId7 = 2131101109;
    public static int colorId8 = 2131101110;
    public static int styledBackground = R.color.sticker_styled_background;
}
