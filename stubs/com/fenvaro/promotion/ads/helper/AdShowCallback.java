// Stand-in for the promotion SDK's full-screen ad callback (see AdsHelper).
package com.fenvaro.promotion.ads.helper;

public interface AdShowCallback {
    void onAdDismissed();

    void onAdShown();

    void onAdFailed();
}
