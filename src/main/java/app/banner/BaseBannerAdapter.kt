/*
 * Loads an AdMob banner for a container and places it there, while subclasses choose the ad size,
 * the request extras and the scenario used to look up the ad unit key. requestBanner checks that
 * ads are enabled, creates a sized AdView, marks the container in pendingGroups and calls
 * loadBanner. loadAdsInBackground waits for ad initialisation on the main dispatcher and then
 * loads. A loaded ad is attached only if its container is still pending or already holds an ad in
 * adViewMap, so removeAd between the request and the load keeps a late ad off screen. showAd
 * reports the holder to the listener, and attachAdToGroup lays the view out centred.
 */
package app.banner

import adholder.AdHolder
import ads.AdsHelper
import ads2.EffectItemAdapter
import adsapp.AdLoadListener
import adsapp.AdsApplication
import analytics.AdAnalytics
import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import bannerholder.BannerAdHolder
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

abstract class BaseBannerAdapter : EffectItemAdapter() {

    override fun loadAdsInBackground(
        outerContainer: ViewGroup,
        adView: Pair<String, View>,
        backgroundColor: Int,
        resLayout: Int,
        buttonBackgroundColor: Int,
        listener: AdLoadListener?,
        failureCallback: (String) -> Unit
    ) {
        // The container is held weakly so a load in flight does not keep it alive. If it is
        // collected first, onAdLoaded sees null and does not attach the view.
        val containerRef = WeakReference(outerContainer)

        AdsHelper.getScope().launch(Dispatchers.Main) {
            // This suspends until the init-state flow emits true, so loadAd below never runs
            // before initialisation is reported as done.
            AdsHelper.getInitState().first { it }

            Log.d("PromotionAdmob", "BannerAdsRule.loadBanner:")

            val adUnitId = adView.first
            // loadAdView always returns an AdView as the second element, so this cast holds for
            // pairs built there.
            val bannerAdView = adView.second as AdView

            bannerAdView.adListener = object : AdListener() {
                // A failure reaches the caller only through failureCallback, as the error's text.
                // The listener is not told, and pendingGroups keeps the container.
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    bannerAdView.a()
                    failureCallback.invoke(adError.toString())
                    Log.d("PromotionAdmob", "BannerAdsRule.onAdFailedToLoad:" + adError.c())
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()

                    // The paid listener is set only after a successful load, so every revenue
                    // report carries the ad unit id used by this load.
                    bannerAdView.setOnPaidEventListener {
                        reportPaidEvent(bannerAdView, adUnitId, it)
                    }

                    val batchContainer = containerRef.get()
                    if (batchContainer == null) {
                        bannerAdView.a()
                        return
                    }

                    // The container already shows an ad, as on a refresh. The new holder replaces
                    // the old one in adViewMap, and any pending mark is cleared. The old holder is
                    // destroyed only when its getKey differs from the new one's.
                    if (adViewMap.containsKey(batchContainer)) {
                        val oldAds = adViewMap[batchContainer]
                        pendingGroups.remove(batchContainer)
                        val newAds = BannerAdHolder(bannerAdView)
                        adViewMap[batchContainer] = newAds
                        if (oldAds != null) {
                            if (oldAds.getKey() != newAds.getKey()) {
                                oldAds.destroy()
                            }
                        }
                        showAd(
                            batchContainer,
                            bannerAdView,
                            backgroundColor,
                            resLayout,
                            buttonBackgroundColor,
                            newAds,
                            listener
                        )
                    } else {
                        // This is the first ad for this container. It is attached only while
                        // requestBanner's pending mark is still present, because removeAd clears
                        // that mark.
                        if (pendingGroups.contains(batchContainer)) {
                            pendingGroups.remove(batchContainer)

                            val newAds = BannerAdHolder(bannerAdView)
                            adViewMap[batchContainer] = newAds
                            showAd(
                                batchContainer,
                                bannerAdView,
                                backgroundColor,
                                resLayout,
                                buttonBackgroundColor,
                                newAds,
                                listener
                            )
                        } else {
                            bannerAdView.a()
                        }
                    }

                    Log.d("PromotionAdmob", "BannerAdsRule.onAdLoaded:")
                }

                private fun reportPaidEvent(bannerAdView: AdView, adUnitId: String, it: AdValue) {
                    val responseInfo = bannerAdView.responseInfo
                    AdAnalytics.report(adUnitId, "Banner", responseInfo, it)
                }
            }

            // createAdRequest is the hook that subclasses override to add network extras, such as
            // the collapsible flag.
            bannerAdView.loadAd(createAdRequest())
        }
    }

    open fun createAdRequest(): AdRequest {
        return AdRequest.Builder().build()
    }

    /**
     * Int.MIN_VALUE is the default and means no layout width was given. Each shown override
     * replaces it with the screen width in dp.
     */
    abstract fun getAdSize(context: Context, layoutWidth: Int = Int.MIN_VALUE): AdSize

    /**
     * This returns the key from the application only when the application implements
     * AdsApplication. Otherwise it returns an empty string, which loadAdView treats as having no
     * key.
     */
    protected open fun getAdsKey2(
        application: Application,
        place: Int,
        scenario: Int
    ): String {

        if (application is AdsApplication) {
            return application.getAdsKey(place, scenario)
        }
        return ""
    }

    protected fun showAd(
        containerView: ViewGroup,
        adView: View,
        backgroundColor: Int,
        resLayout: Int,
        buttonBackgroundColor: Int,
        adsHolder: AdHolder?,
        listener: AdLoadListener?
    ) {
        // With a listener, the holder is always reported first, and the view is attached only if
        // shouldShow() returns true. Without a listener, the view is attached unconditionally.
        if (listener != null) {
            listener.onAdResult(adsHolder)
            if (listener.shouldShow()) {
                //需要展示
                attachAdToGroup(
                    containerView,
                    adView,
                    backgroundColor,
                    resLayout,
                    buttonBackgroundColor,
                    listener
                )
            }
        } else {
            attachAdToGroup(
                containerView,
                adView,
                backgroundColor,
                resLayout,
                buttonBackgroundColor
            )
        }
    }

    protected fun loadAdView(
        context: Context,
        adView: View,
        place: Int,
        scenario: Int
    ): Pair<String, View> {
        var adUnitId = ""
        val application = context.applicationContext
        if (application is Application) {
            adUnitId = getAdsKey2(application, place, scenario)
            // When the scenario has no key, the lookup is retried with a remapped scenario: 4328
            // becomes 4319, 4329 becomes 4320, and anything else becomes 4318. For example,
            // CollapsibleBottomBanner's primary 4328 with no key falls back to 4319,
            // FixedBannerAdapter's primary.
            if (TextUtils.isEmpty(adUnitId)) {
                var remapScenario = 4318

                when (scenario) {
                    4328 -> {
                        remapScenario = 4319
                    }

                    4329 -> {
                        remapScenario = 4320
                    }
                }
                adUnitId = getAdsKey2(context.applicationContext as Application, place, remapScenario)
            }
        }
        val bannerAdView = adView as AdView
        // The SDK lets an AdView's ad unit id be set only once. A view that already has one is
        // therefore replaced by a new AdView of the same size, and the returned pair holds that
        // new view, not the one passed in.
        val hasAdUnitId = !TextUtils.isEmpty(bannerAdView.getAdUnitId())
        if (hasAdUnitId) {
            bannerAdView.a()

            val newAdView = AdView(context)
            newAdView.setAdSize(getAdSize(context))
            newAdView.e().a(true)

            // If no key is found even after remapping, the view stays without an ad unit id and
            // the pair's first element is the empty string.
            if (!TextUtils.isEmpty(adUnitId)) {
                newAdView.setAdUnitId(adUnitId)
            }
            return Pair(adUnitId, newAdView)
        }
        if (!TextUtils.isEmpty(adUnitId)) {
            bannerAdView.setAdUnitId(adUnitId)
        }
        return Pair(adUnitId, adView)
    }


    override fun requestBanner(
        context: Context,
        place: Int,
        container: ViewGroup,
        scenario: String,
        backgroundColor: Int,
        resLayout: Int,
        buttonBackgroundColor: Int,
        effectiveListener: AdLoadListener?
    ) {
        val applicationContext = context.applicationContext
        if (applicationContext is Application) {
            // When ads are disabled, the listener gets a null holder, and no AdView is created or
            // loaded.
            if (!isAdEnabled(applicationContext)) {
                effectiveListener?.onAdResult(null)
                return
            }
        }

        val adView = AdView(context)
        adView.setAdSize(getAdSize(context))

        // Marks the container as waiting for its first ad. onAdLoaded attaches to it only while
        // this mark or an adViewMap entry exists.
        pendingGroups.add(container)
        loadBanner(
            context,
            place,
            container,
            adView,
            backgroundColor,
            resLayout,
            buttonBackgroundColor,
            effectiveListener
        )
    }

    /**
     * The pending mark is cleared first so that a load still in flight will not attach. The shown
     * holder is then destroyed, the container emptied and its entry removed. For a container that
     * shows nothing, only the mark is cleared.
     */
    override fun removeAd(containerView: ViewGroup) {
        if (pendingGroups.contains(containerView)) {
            pendingGroups.remove(containerView)
        }

        val oldAds = adViewMap[containerView]
        if (oldAds != null) {
            oldAds.destroy()
            containerView.removeAllViews()
            adViewMap.remove(containerView)
        }
    }

    override fun attachAdToGroup(
        group: ViewGroup?,
        adView: View,
        backgroundColor: Int,
        resLayout: Int,
        buttonBackgroundColor: Int,
        listener: AdLoadListener?
    ) {
        if (group == null) {
            return
        }
        group.setBackgroundColor(backgroundColor)
        // A resLayout of 0 means no template, so the ad goes straight into the group.
        if (resLayout != 0) {
            val context = adView.getContext()
            val reference =
                inflateContainer(context, resLayout, buttonBackgroundColor, listener)

            val adTemplate = reference.get()
            // If the weak reference to the inflated template is already empty, the ad is placed
            // directly, as with resLayout 0.
            if (adTemplate != null) {
                val templateView = adTemplate as LinearLayout
                // A view can have only one parent, and addView throws otherwise, so the ad's
                // previous parent is emptied before the ad goes into the template.
                val oldParent = adView.getParent()
                if (oldParent is ViewGroup) {
                    oldParent.removeAllViews()
                }
                val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layoutParams.gravity = Gravity.CENTER
                templateView.addView(adView, layoutParams)
                // The group is cleared every time, so it only ever holds the latest ad or
                // template.
                group.removeAllViews()
                val groupLayoutParams = createLayoutParams(group)
                if (groupLayoutParams != null) group.addView(adTemplate, groupLayoutParams)
                else group.addView(adTemplate)
            } else {
                group.removeAllViews()
                val layoutParams = createLayoutParams(group)
                if (layoutParams != null) {
                    group.addView(adView, layoutParams)
                } else {
                    group.addView(adView)
                }
            }
        } else {
            group.removeAllViews()
            val layoutParams = createLayoutParams(group)
            if (layoutParams != null) {
                group.addView(adView, layoutParams)
            } else {
                group.addView(adView)
            }
        }
    }

    /**
     * Builds centred WRAP_CONTENT params for FrameLayout and LinearLayout. RelativeLayout is
     * centred only horizontally. Any other ViewGroup gets null and so falls back to addView's
     * default params.
     */
    private fun createLayoutParams(group: ViewGroup): ViewGroup.LayoutParams? {
        if (group is FrameLayout) {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.gravity = Gravity.CENTER
            return params
        } else if (group is LinearLayout) {
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.gravity = Gravity.CENTER
            return params
        } else if (group is RelativeLayout) {
            val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            return params
        }
        return null
    }
}
