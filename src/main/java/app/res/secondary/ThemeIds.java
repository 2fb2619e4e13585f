/*
 * Five resource ids as literal ints, then four entries that reference R.string directly and so
 * track resource changes.
 */
package app.res.secondary;

import com.fenvaro.assemble.R;

public abstract class ThemeIds {
    public static int themeId1 = 2132017738;
    public static int themeId2 = 2132017979;
    public static int themeId3 = 2132019029;
    public static int themeId4 = 2132019030;
    public static int themeId5 = 2132019031;
    // Strings of the sticker shop
    public static int stickerShopTitle = R.string.sticker_shop_title;
    public static int noNetwork = R.string.sticker_no_network;
    public static int downloaded = R.string.sticker_downloaded;
    public static int stickerCount = R.string.sticker_count;
}
