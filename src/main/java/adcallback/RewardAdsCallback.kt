package adcallback

/**
 * Listener of a rewarded ad shown through com.fenvaro.ads.proxy.AdsService.showRewardAds.
 */
interface RewardAdsCallback
