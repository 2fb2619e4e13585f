/*
 * Four string ids as literal ints, plus sticker_tab, which is read from R.string and so follows
 * resource changes.
 */
package app.res.secondary;

import com.fenvaro.assemble.R;

public abstract class LabelIds {
    public static int labelId1 = 2131755084;
    public static int labelId2 = 2131755141;
    public static int labelId3 = 2131755342;
    public static int labelId4 = 2131755393;
    public static int sticker_tab = R.string.sticker_tab;
}
