// Stand-in for net.fenvaro.android.xmlparser.ads.AdsHelper, the in-house SDK's ads front (AdMob
// behind it; not served): plain no-op ads.
package net.fenvaro.android.xmlparser.ads;

import android.app.Activity;
import android.view.ViewGroup;

public final class AdsHelper {
    private static final AdsHelper INSTANCE = new AdsHelper();

    public interface AdLoadListener {
        void loadCompleted();

        void loadBegin();
    }

    public static AdsHelper getInstance() {
        return INSTANCE;
    }

    public void showInterstitial() {
    }

    public void loadAd(Activity activity, ViewGroup container, boolean large, AdLoadListener listener) {
    }
}
