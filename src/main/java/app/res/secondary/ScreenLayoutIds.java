/*
 * Layout ids: fourteen numbered screen layouts as literal ints, then entries from R.layout for a
 * custom sticker fragment, the sticker shop and its list item, the update dialog and the group
 * page.
 */
package app.res.secondary;

import com.fenvaro.assemble.R;

public abstract class ScreenLayoutIds {
    public static int screenLayoutId1 = 2131559078;
    public static int screenLayoutId2 = 2131559079;
    public static int screenLayoutId3 = 2131559080;
    public static int screenLayoutId4 = 2131559081;
    public static int screenLayoutId5 = 2131559082;
    public static int screenLayoutId6 = 2131559083;
    public static int screenLayoutId7 = 2131559084;
    public static int screenLayoutId8 = 2131559085;
    public static int screenLayoutId9 = 2131559086;
    public static int screenLayoutId10 = 2131559087;
    public static int screenLayoutId11 = 2131559088;
    public static int screenLayoutId12 = 2131559091;
    public static int screenLayoutId13 = 2131559092;
    public static int screenLayoutId14 = 2131559093;
    public static int fragmentStickerCustom = R.layout.fragment_sticker_custom;
    // The sticker shop: one layout serves the light and the default style
    public static int stickerShopLight = R.layout.sticker_shop;
    /**
     * Same resource as stickerShopLight, so choosing between the two by style always inflates one
     * layout. Telling them apart needs a separate layout resource, not just a change to this
     * field.
     */
    public static int stickerShopDefault = R.layout.sticker_shop;
    public static int stickerShopItem = R.layout.sticker_shop_item;
    public static int updateDialog = R.layout.sticker_update_dialog;
    public static int stickerGroupLight = R.layout.sticker_group_page;
    /**
     * Same resource as stickerGroupLight, so both style choices inflate the single group page
     * layout.
     */
    public static int stickerGroupDefault = R.layout.sticker_group_page;
}
