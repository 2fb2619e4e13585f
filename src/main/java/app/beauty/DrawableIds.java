/*
 * Holds the integer ids that BeautyPresets passes as each entry's icon and default icon, next to a
 * slot run and eleven filter drawables copied from the generated R.drawable class. All fields are
 * public static and not final. Any code may reassign them, and readers such as getBeautyParams
 * pick up whatever value is current at call time, because the compiler does not inline non-final
 * fields.
 */
package app.beauty;

//<editor-fold desc="Drawable Resources">

public abstract class DrawableIds {
    //<editor-fold desc="Slot">

    public static int drawable7f08030c = 2131231500;
    /**
     * The slot values climb by one per field, from 2131231500 to 2131231510.
     */
    public static int drawable7f08030d = 2131231501;
    public static int drawable7f08030e = 2131231502;
    public static int drawable7f08030f = 2131231503;
    public static int drawable7f080310 = 2131231504;
    public static int drawable7f080311 = 2131231505;
    public static int drawable7f080312 = 2131231506;
    public static int drawable7f080313 = 2131231507;
    public static int drawable7f080314 = 2131231508;
    public static int drawable7f080315 = 2131231509;
    public static int drawable7f080316 = 2131231510;

    //</editor-fold>
    //<editor-fold desc="Lower">

    public static int browHeightIcon = 2131231816;
    /**
     * Declared mostly alphabetically but numbered otherwise: the 26 face-shape icons other than
     * defaultIcon take distinct values that together fill 2131231816 to 2131231841. For example,
     * browHeightIcon holds the bottom value and cheekVIcon the top. defaultIcon is the second
     * drawable argument of every BeautyPresets entry.
     */
    public static int browSpaceIcon = 2131231817;
    public static int browThickIcon = 2131231818;
    public static int canthusIcon = 2131231826;
    public static int cheekNarrowIcon = 2131231820;
    public static int cheekShortIcon = 2131231821;
    public static int cheekSmallIcon = 2131231838;
    public static int cheekThinningIcon = 2131231822;
    public static int cheekVIcon = 2131231841;
    public static int cheekbonesIcon = 2131231819;
    public static int chinIcon = 2131231823;
    public static int defaultIcon = 2131231063;
    public static int eyeCircleIcon = 2131231829;
    public static int eyeEnlargingIcon = 2131231828;
    public static int eyeHeightIcon = 2131231835;
    public static int eyeLidIcon = 2131231827;
    public static int eyeRotateIcon = 2131231836;
    public static int eyeSpaceIcon = 2131231825;
    public static int faceThreedIcon = 2131231824;
    public static int foreheadIcon = 2131231830;
    public static int longNoseIcon = 2131231834;
    public static int lowerJawIcon = 2131231831;
    public static int mouthIcon = 2131231832;
    public static int noseIcon = 2131231833;
    public static int philtrumIcon = 2131231837;
    public static int smileIcon = 2131231839;
    public static int lipThickIcon = 2131231840;

    //</editor-fold>
    //<editor-fold desc="App">

    public static int blurIcon = 2131231886;
    /**
     * The eight toggle icons used by getColorParams likewise take distinct values filling
     * 2131231886 to 2131231893, with blurIcon at the bottom and colorLevelIcon at the top.
     */
    public static int colorLevelIcon = 2131231893;
    public static int eyeBrightIcon = 2131231888;
    public static int nasolabialRemoveIcon = 2131231889;
    public static int pouchRemoveIcon = 2131231887;
    public static int redLevelIcon = 2131231890;
    public static int sharpenIcon = 2131231891;
    public static int toothWhitenIcon = 2131231892;

    //</editor-fold>

    public static int origin = com.fenvaro.assemble.R.drawable.fu_filter_origin;
    /**
     * These copy R.drawable values at class initialisation and share their names with the filter
     * fields of DimenIds.
     */
    public static int ziran = com.fenvaro.assemble.R.drawable.fu_filter_ziran;
    public static int zhiganhui = com.fenvaro.assemble.R.drawable.fu_filter_zhiganhui;
    public static int mitao = com.fenvaro.assemble.R.drawable.fu_filter_mitao;
    public static int bailiang = com.fenvaro.assemble.R.drawable.fu_filter_bailiang;
    public static int fennen = com.fenvaro.assemble.R.drawable.fu_filter_fennen;
    public static int lengsediao = com.fenvaro.assemble.R.drawable.fu_filter_lengsediao;
    public static int nuansediao = com.fenvaro.assemble.R.drawable.fu_filter_nuansediao;
    public static int xiaoqingxin = com.fenvaro.assemble.R.drawable.fu_filter_xiaoqingxin;
    public static int heibai = com.fenvaro.assemble.R.drawable.fu_filter_heibai;
    public static int gexing = com.fenvaro.assemble.R.drawable.fu_filter_gexing;
}
//</editor-fold>
