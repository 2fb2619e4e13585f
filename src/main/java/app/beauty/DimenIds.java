/*
 * Holds integer ids for dimensions as mutable public static fields. There is a run of eleven
 * literal slot values, and there are eleven fields copied from the generated R.dimen class, one
 * for each filter name that DrawableIds also uses.
 */
package app.beauty;

//<editor-fold desc="Dimension Resources">

public abstract class DimenIds {
    //<editor-fold desc="Slot">

    public static int dimen7f060179 = 2131100025;
    /**
     * Each slot value is one more than the field before it, running from 2131100025 up to
     * 2131100035.
     */
    public static int dimen7f06017a = 2131100026;
    public static int dimen7f06017b = 2131100027;
    public static int dimen7f06017c = 2131100028;
    public static int dimen7f06017d = 2131100029;
    public static int dimen7f06017e = 2131100030;
    public static int dimen7f06017f = 2131100031;
    public static int dimen7f060180 = 2131100032;
    public static int dimen7f060181 = 2131100033;
    public static int dimen7f060182 = 2131100034;
    public static int dimen7f060183 = 2131100035;

    //</editor-fold>

    public static int origin = com.fenvaro.assemble.R.dimen.fu_filter_icon_origin;
    /**
     * Like origin above, these copy their R.dimen values when DimenIds is initialised. Since the
     * fields are not final, a later assignment changes what readers see.
     */
    public static int ziran = com.fenvaro.assemble.R.dimen.fu_filter_icon_ziran;
    public static int zhiganhui = com.fenvaro.assemble.R.dimen.fu_filter_icon_zhiganhui;
    public static int mitao = com.fenvaro.assemble.R.dimen.fu_filter_icon_mitao;
    public static int bailiang = com.fenvaro.assemble.R.dimen.fu_filter_icon_bailiang;
    public static int fennen = com.fenvaro.assemble.R.dimen.fu_filter_icon_fennen;
    public static int lengsediao = com.fenvaro.assemble.R.dimen.fu_filter_icon_lengsediao;
    public static int nuansediao = com.fenvaro.assemble.R.dimen.fu_filter_icon_nuansediao;
    public static int xiaoqingxin = com.fenvaro.assemble.R.dimen.fu_filter_icon_xiaoqingxin;
    public static int heibai = com.fenvaro.assemble.R.dimen.fu_filter_icon_heibai;
    public static int gexing = com.fenvaro.assemble.R.dimen.fu_filter_icon_gexing;
}
//</editor-fold>
