/*
 * Groups int values under field names: twenty-five numbered fields set from literals, then named
 * fields copied from the color entries of the app's generated R class. None of them is final, so
 * any code may overwrite a value and every later read sees the new one. Since none is a
 * compile-time constant, callers read the field at run time instead of having the value compiled
 * into their own code.
 */
package app.callback;

public abstract class ColorIds {


    /**
     * The literals rise with the suffix, but in uneven steps: colorId1 is 2131099724, colorId2 is
     * 2131099727 and colorId3 is 2131099735. A suffix therefore gives no way to work out a value.
     */
    public static int colorId1=2131099724;

    public static int colorId2=2131099727;

    public static int colorId3=2131099735;

    public static int colorId4=2131099736;

    public static int colorId5=2131099766;

    public static int colorId6=2131099794;

    public static int colorId7=2131100025;

    public static int colorId8=2131100026;

    public static int colorId9=2131100027;

    public static int colorId10=2131100028;

    public static int colorId11=2131100029;

    public static int colorId12=2131100030;

    public static int colorId13=2131100031;

    public static int colorId14=2131100032;

    public static int colorId15=2131100033;

    public static int colorId16=2131100034;

    public static int colorId17=2131100035;

    public static int colorId18=2131100578;

    public static int colorId19=2131100579;

    public static int colorId20=2131100941;

    public static int colorId21=2131100942;

    public static int colorId22=2131100988;

    public static int colorId23=2131101178;

    public static int colorId24=2131101193;

    public static int colorId25=2131101224;

    /**
     * From here each field is copied from an R color entry when the class initializes. If an entry
     * is renamed or removed, the build fails here instead of this class silently keeping a stale
     * number.
     */
    public static int dialogBackground=com.fenvaro.assemble.R.color.dialog_background;

    public static int preview_icon_activated = com.fenvaro.assemble.R.color.preview_icon_activated;

    public static int preview_icon_normal = com.fenvaro.assemble.R.color.preview_icon_normal;


    public static int filterLineColor = com.fenvaro.assemble.R.color.filter_group_line;

    /**
     * accent, highlight and normal each read their own R entry. Reassigning one of them leaves the
     * other two and the R class unchanged.
     */
    public static int accent = com.fenvaro.assemble.R.color.beauty_item_accent;

    public static int highlight = com.fenvaro.assemble.R.color.beauty_item_highlight;

    public static int normal = com.fenvaro.assemble.R.color.beauty_item_normal;
}
