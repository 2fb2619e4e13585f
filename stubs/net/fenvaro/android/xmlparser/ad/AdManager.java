// Stand-in for net.fenvaro.android.xmlparser.ad.AdManager, the in-house SDK's advert manager
// (not served): plain no-op ads.
package net.fenvaro.android.xmlparser.ad;

import android.app.Activity;
import android.view.ViewGroup;

public final class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void showExitAdvert() {
    }

    public void loadAdvert(Activity activity, ViewGroup container, int type, boolean large) {
    }
}
