/*
 * View ids for controls. Two extras and twenty-six numbered controls are held as literal ints.
 * They are followed by sixteen entries read from R.id for the sticker list, the shop screen, its
 * update dialog and the sticker group page.
 */
package app.res.secondary;

import com.fenvaro.assemble.R;

public abstract class ControlIds {
    public static int controlIdExtra1 = 2131364020;
    public static int controlIdExtra2 = 2131364021;
    /**
     * The numbered controls rise in value with irregular gaps, so neighbouring names do not mean
     * neighbouring ids.
     */
    public static int controlId1 = 2131363901;
    public static int controlId2 = 2131363902;
    public static int controlId3 = 2131363959;
    public static int controlId4 = 2131363960;
    public static int controlId5 = 2131363961;
    public static int controlId6 = 2131363962;
    public static int controlId7 = 2131363964;
    public static int controlId8 = 2131363965;
    public static int controlId9 = 2131363973;
    public static int controlId10 = 2131363980;
    public static int controlId11 = 2131363981;
    public static int controlId12 = 2131363982;
    public static int controlId13 = 2131363983;
    public static int controlId14 = 2131363985;
    public static int controlId15 = 2131363986;
    public static int controlId16 = 2131363990;
    public static int controlId17 = 2131363991;
    public static int controlId18 = 2131363996;
    public static int controlId19 = 2131364009;
    public static int controlId20 = 2131364012;
    public static int controlId21 = 2131364014;
    public static int controlId22 = 2131364015;
    public static int controlId23 = 2131364016;
    public static int controlId24 = 2131364017;
    public static int controlId25 = 2131364018;
    public static int controlId26 = 2131364019;
    /**
     * From here on, each value references R.id directly and follows resource renumbering, unlike
     * the literal ints above.
     */
    public static int stickerRecyclerView = R.id.sticker_recycler_view;
    // The sticker shop's list, update dialog and group page
    public static int rvStickerShop = R.id.rvStickerShop;
    public static int layoutRoot = R.id.layoutRoot;
    /**
     * The field toolbar holds the shopToolbar id, so code that reads ControlIds.toolbar gets the
     * shop's toolbar view.
     */
    public static int toolbar = R.id.shopToolbar;
    public static int tvEmpty = R.id.tvEmpty;
    public static int ivUpdate = R.id.ivUpdate;
    public static int btnCancel = R.id.btnCancel;
    public static int btnUpdate = R.id.btnUpdate;
    public static int tvGroupName = R.id.tvGroupName;
    public static int tvStickerCount = R.id.tvStickerCount;
    public static int ivIcon = R.id.ivIcon;
    public static int ivPreview = R.id.ivPreview;
    public static int ivBack = R.id.ivBack;
    public static int tvDownload = R.id.tvDownload;
    public static int progressDownload = R.id.progressDownload;
    public static int tvUse = R.id.tvUse;
}
