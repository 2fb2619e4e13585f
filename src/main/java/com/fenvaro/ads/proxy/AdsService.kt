/*
 * Declares the ad operations the app calls through one interface: interstitial and reward ads
 * shown over an Activity, and paired create and destroy calls that place banner or native ad views
 * into a given ViewGroup.
 */
package com.fenvaro.ads.proxy

import android.app.Activity
import android.app.Application
import android.view.ViewGroup
import adcallback.OnlineAdapterCallback
import adcallback.RewardAdsCallback

interface AdsService {

    fun showInterstitialAds(activity: Activity, callback: OnlineAdapterCallback?): Boolean

    /**
     * Unlike showInterstitialAds, this variant requires a non-null callback.
     */
    fun showInterstitialAdsNow(activity: Activity, callback: OnlineAdapterCallback): Boolean

    fun showRewardAds(activity: Activity, callback: RewardAdsCallback)

    /**
     * Each create call has a matching destroy call that takes the same Application and ViewGroup.
     */
    fun createLargeBanner(application: Application, viewGroup: ViewGroup)

    fun destroyLargeBanner(application: Application, viewGroup: ViewGroup)

    fun createInAppNativeAdsWhite(application: Application, viewGroup: ViewGroup)

    fun destroyInAppNativeAdsWhite(application: Application, viewGroup: ViewGroup)

    fun createInAppNativeAdsBlack(application: Application, viewGroup: ViewGroup)

    fun destroyInAppNativeAdsBlack(application: Application, viewGroup: ViewGroup)

    fun createAdaptiveBanner(application: Application, viewGroup: ViewGroup)

    fun destroyAdaptiveBanner(application: Application, viewGroup: ViewGroup)

}
