// Stand-in for net.fenvaro.android.xmlparser.PromotionUtils of the in-house promotion SDK (not
// served): the gift menu item shows only while the gift list has entries (none here, as its
// server is not available) and opens GiftActivity.
package net.fenvaro.android.xmlparser;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import net.fenvaro.android.xmlparser.view.GiftSwitchView;

import java.util.ArrayList;

public final class PromotionUtils {
    private static ArrayList<GiftItem> giftList = new ArrayList<>();

    private PromotionUtils() {
    }

    public static void setGiftList(ArrayList<GiftItem> list) {
        giftList = list;
    }

    public static void setupGiftMenu(Activity activity, MenuItem item, GiftSwitchView view) {
        if (item == null) return;
        item.setVisible(giftList != null && !giftList.isEmpty());
        item.setOnMenuItemClickListener(menuItem -> {
            activity.startActivity(new Intent(activity, GiftActivity.class));
            return true;
        });
    }

    public static boolean shouldSkipExitAdvert(Activity activity) {
        return false;
    }
}
