/*
 * Contract for an ad backend: setup and readiness checks, loading, showing and removing banners
 * inside a ViewGroup, interstitial and reward display reported through an AdListener, and a
 * purchase entry point.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

public interface AdManager {
    Bitmap getAdPreview(Context context);

    void loadBanner(Activity activity, ViewGroup viewGroup);

    String getAdUnitId();

    boolean hasBannerLoaded();

    void initAds(Context context);

    boolean isInitialized();

    boolean isReady();

    void showBanner(Activity activity, ViewGroup viewGroup);

    boolean showInterstitialAdsNow(Activity activity, AdListener adListener);

    String getAppName();

    boolean isRewardReady();

    void startPurchase(Activity activity);

    void removeBanner(Activity activity, ViewGroup viewGroup);

    void showInterstitial(Activity activity);

    boolean showAd(Activity activity, AdListener adListener);

    public static abstract class DefaultImpls {
        /**
         * Fills in an omitted argument from the mask: with bit 2 set, no listener was given, so
         * null is passed on. A non-null handler is always rejected with an exception.
         */
        public static boolean showInterstitialAdsNow$default(AdManager adManager, Activity activity, AdListener adListener, int mask, Object handler) {
            if (handler == null) {
                if ((mask & 2) != 0) {
                    adListener = null;
                }
                // For example, mask 2 calls showInterstitialAdsNow(activity, null) even when a
                // listener was passed in.
                return adManager.showInterstitialAdsNow(activity, adListener);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showInterstitialAdsNow");
        }
    }
}
