// Stand-in for com.fenvaro.promotion.ads.helper.AdsHelper, the in-house promotion SDK's banner-ad
// front (AdMob behind it; not served). It keeps the containers it was asked to fill and shows no ad;
// a rewarded ad never loads (its load fails) and never shows; ads are off and there is no ad source.
package com.fenvaro.promotion.ads.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.ads.AdResultCallback;
import kotlin.Unit;

public final class AdsHelper {
    private static AdsHelper instance;
    private final List<ViewGroup> containers = new ArrayList<>();
    public final List<pa.AdSource> adSources = new ArrayList<>();

    public static synchronized AdsHelper getInstance(Application application) {
        if (instance == null) {
            instance = new AdsHelper();
        }
        return instance;
    }

    public void showAd(Activity activity, ViewGroup container) {
        if (!containers.contains(container)) {
            containers.add(container);
        }
    }

    /** No full-screen ad can be shown here: answers false and calls nothing back. */
    public boolean showFullScreenAd(Activity activity, AdShowCallback listener) {
        return false;
    }

    public void showBannerAd(ViewGroup container) {
        showAd(null, container);
    }

    public void showNativeAd(Activity activity, ViewGroup container) {
        showAd(activity, container);
    }

    public void destroyAd(ViewGroup container) {
        containers.remove(container);
        container.removeAllViews();
    }

    /** The layout a loaded native ad shows in; no native ad loads here. */
    public ViewGroup getNativeAdLayout() {
        return null;
    }

    public boolean isAdsEnabled() {
        return false;
    }

    public void release() {
        containers.clear();
    }

    public boolean isRewardedAdLoaded() {
        return false;
    }

    public boolean isRewardedAdLoading() {
        return false;
    }

    public void loadRewardedAd(Context context, AdResultCallback<Unit> callback) {
        callback.onFailure("no ad network here");
    }

    public void showRewardedAd(Activity activity, app.ads.AdShowCallback callback) {
        callback.onAdShowFailed();
    }
}
