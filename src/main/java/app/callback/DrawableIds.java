/*
 * Holds int values under field names: fifty-four numbered fields set from literals and four named
 * fields copied from the drawable entries of the app's generated R class. Every field is public,
 * static and non-final, so its value is set when the class initializes and any code may overwrite
 * it. Readers fetch the field each time rather than having a constant compiled in. The class is
 * abstract with only static members, so it is used through its name alone.
 */
package app.callback;

public abstract class DrawableIds {


    /**
     * drawableId1 to drawableId15 step by exactly one, from 2131231827 to 2131231841. Within this
     * run, drawableIdN equals 2131231827 plus N minus 1; for example, drawableId15 is 2131231827 +
     * 14.
     */
    public static int drawableId1=2131231827;

    public static int drawableId2=2131231828;

    public static int drawableId3=2131231829;

    public static int drawableId4=2131231830;

    public static int drawableId5=2131231831;

    public static int drawableId6=2131231832;

    public static int drawableId7=2131231833;

    public static int drawableId8=2131231834;

    public static int drawableId9=2131231835;

    public static int drawableId10=2131231836;

    public static int drawableId11=2131231837;

    public static int drawableId12=2131231838;

    public static int drawableId13=2131231839;

    public static int drawableId14=2131231840;

    public static int drawableId15=2131231841;

    /**
     * drawableId16, at 2131231857, lies outside the runs on either side of it.
     */
    public static int drawableId16=2131231857;

    /**
     * drawableId17 to drawableId24 again step by one, from 2131231886 to 2131231893.
     */
    public static int drawableId17=2131231886;

    public static int drawableId18=2131231887;

    public static int drawableId19=2131231888;

    public static int drawableId20=2131231889;

    public static int drawableId21=2131231890;

    public static int drawableId22=2131231891;

    public static int drawableId23=2131231892;

    public static int drawableId24=2131231893;

    public static int drawableId25=2131232159;

    public static int drawableId26=2131232160;

    /**
     * From drawableId27 the order interleaves. drawableId28 and drawableId30 are 2131232698 and
     * 2131232699, while drawableId29 and drawableId31 to drawableId40 run from 2131231500 to
     * 2131231510, one apart.
     */
    public static int drawableId27=2131231063;

    public static int drawableId28=2131232698;

    public static int drawableId29=2131231500;

    public static int drawableId30=2131232699;

    public static int drawableId31=2131231501;

    public static int drawableId32=2131231502;

    public static int drawableId33=2131231503;

    public static int drawableId34=2131231504;

    public static int drawableId35=2131231505;

    public static int drawableId36=2131231506;

    public static int drawableId37=2131231507;

    public static int drawableId38=2131231508;

    public static int drawableId39=2131231509;

    public static int drawableId40=2131231510;

    /**
     * drawableId41 to drawableId43 hold 2131231750, 2131231751 and 2131231752.
     */
    public static int drawableId41=2131231750;

    public static int drawableId42=2131231751;

    public static int drawableId43=2131231752;

    /**
     * drawableId44 to drawableId54 run from 2131231816 to 2131231826 by one, and drawableId1
     * continues at 2131231827. Fields 44 through 54 followed by 1 through 15 therefore form one
     * unbroken sequence of 26 values.
     */
    public static int drawableId44=2131231816;

    public static int drawableId45=2131231817;

    public static int drawableId46=2131231818;

    public static int drawableId47=2131231819;

    public static int drawableId48=2131231820;

    public static int drawableId49=2131231821;

    public static int drawableId50=2131231822;

    public static int drawableId51=2131231823;

    public static int drawableId52=2131231824;

    public static int drawableId53=2131231825;

    public static int drawableId54=2131231826;

    /**
     * The four named fields are copied from R drawable entries when the class initializes. Unlike
     * the literals above, they follow whatever the R class holds at build time. firstItemIcon and
     * firstItemIconNight are independent fields, so overwriting one does not change the other.
     */
    public static int firstItemIcon = com.fenvaro.assemble.R.drawable.first_item_icon;

    public static int firstItemIconNight = com.fenvaro.assemble.R.drawable.first_item_icon_night;

    public static int ic_preview_play = com.fenvaro.assemble.R.drawable.ic_preview_play;

    public static int ic_preview_pause = com.fenvaro.assemble.R.drawable.ic_preview_pause;

}
