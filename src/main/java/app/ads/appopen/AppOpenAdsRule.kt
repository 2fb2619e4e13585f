/*
 * Loads and shows a single app-open ad on top of the LayoutConfig base. loadAd waits until
 * AdsHelper.initState is true, calls fetchAd up to three times, and on success stores the ad in
 * appOpenAd with a timestamp. fetchAd suspends on a mutex that AppOpenLoadCallback unlocks.
 * canShow needs an allowed application, a stored ad and an age under the expiry window, and
 * preload loads only when canShow is false. showAd consumes the ad: a dismissal or a show failure
 * clears appOpenAd, so another load is needed before the next show.
 */
package app.ads.appopen

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log
import android.view.ViewGroup
import ads.AdsHelper
import ads.callback.AdLoadListener
import ads.callback.AdShowCallback
import ads.callback.OnlineAdapterCallback
import ads2.LayoutConfig
import kotlin.jvm.internal.Ref
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import unnamed.AdShowState

abstract class AppOpenAdsRule :
    LayoutConfig() {
    private val tag: String = AppOpenAdsRule::class.java.simpleName

    /**
     * Holds the loaded ad that has not yet been used; it is set by a successful loadAd and cleared
     * by either the dismiss or the show-failure callback.
     */
    private var appOpenAd: vf.a_2? = null
    /**
     * Wall-clock time in ms of the last successful load; it stays zero until then, which isExpired
     * treats as long past.
     */
    private var loadTimeMillis: Long = 0L


    override fun loadAd(
        context: Context,
        adUnitId: String,
        callback: OnlineAdapterCallback?,
        failedBlock: (String) -> Unit
    ) {
        // loadAd returns at once; the work runs in AdsHelper.scope on the main dispatcher and
        // suspends until initState emits true.
        AdsHelper.scope.launch(Dispatchers.Main) {
            AdsHelper.initState.first { it } // 等待 初始化完成
            var retryCount = 0
            var result = fetchAd(context, adUnitId)
            // 失败后最多再重试两次，间隔逐次加长
            while (result !is vf.a_2 && retryCount < 2) {
                // The first retry waits 3 s and the second waits 6 s, so a failing unit costs
                // three fetches and about 9 s of delays.
                retryCount++
                delay((retryCount * 3).seconds)
                result = fetchAd(context, adUnitId)
            }

            // A result that is a tf.b_2 is reported by its text; any other non-ad result,
            // including null, gets the generic message.
            when (result) {
                is vf.a_2 -> {
                    appOpenAd = result
                    setLoading(false)
                    // isExpired measures age from this stamp, so it is set only when an ad is
                    // actually stored.
                    loadTimeMillis = System.currentTimeMillis()
                    callback?.onLoaded(Unit)
                }

                is tf.b_2 -> {
                    failedBlock.invoke(
                        result.toString()
                    )
                }

                else -> {
                    failedBlock.invoke("Unknown ERROR")
                }
            }
        }
    }

    // 加载广告
    private suspend fun fetchAd(context: Context, adUnitId: String): Any? {
        // Both refs are handed to AppOpenLoadCallback, which fills one of them before it unlocks
        // the mutex.
        val tempAd = Ref.ObjectRef<vf.a_2>()
        val tempError = Ref.ObjectRef<Any>()
        // 初始即为加锁状态，由加载回调解锁
        val lock = Mutex(true)

        Log.d("PromotionAdmob", "AppOpenAdsRule.loadAds:")

        val request = tf.g_2.a_2().k()

        // The withLock below cannot take the pre-locked mutex until the callback unlocks it, which
        // turns the callback API into a suspension; the lock is released again right away.
        vf.a_2.b(
            context,
            adUnitId,
            request,
            AppOpenLoadCallback(tempAd, lock, adUnitId, tempError)
        )

        // 等待加载完成或失败
        lock.withLock { }

        // 返回广告或错误信息
        return tempAd.element ?: tempError.element
    }

    override fun preload(context: Context, index: Int, listener: AdLoadListener?) {
        // A stored, unexpired and allowed ad makes this a no-op; otherwise load is called, even if
        // an expired ad is still held.
        if (!canShow(context)) {
            load(context, index, listener)
        }
    }

    override fun canShow(context: Context): Boolean {
        val application = context.applicationContext
        // isAllowed is consulted only when the application context is an Application; any other
        // context goes straight to the ad checks.
        if ((application is Application) && !isAllowed(application)) {
            return false
        }
        return (appOpenAd != null
                && !isExpired())
    }

    // 加载超过 3 小时即视为过期
    private fun isExpired(): Boolean {
        // For example, an ad loaded at t = 1,000,000 ms is usable up to 11,800,000 ms and is
        // expired from 11,800,001 ms on.
        return System.currentTimeMillis() > (loadTimeMillis + 10800000L)
    }


    override fun showAd(
        activity: Activity,
        container: ViewGroup?,
        callback: AdShowCallback?
    ) {
        Log.d("PromotionAdmob", "AppOpenAdsRule.showAppOpenAds:")
        // isShowing blocks a second show while one is on screen; the failure callback fires for
        // both rejection reasons.
        if (isShowing()
            || !canShow(activity)
        ) {
            Log.d("PromotionAdmob", "AppOpenAdsRule.showAppOpenAds:无有效广告")
            callback?.onAdFailed("无有效广告")
            return
        }
        val clsName = activity.javaClass.name
        // 当前页面属于广告 SDK 时不展示，也不回调
        if (clsName.contains("com.google.android.libraries.ads")
            || clsName.contains("com.bytedance")
            || clsName.contains("facebook")
        ) {
            return
        }
        // Copying the field to a local lets the null check and the calls below use one reference,
        // even if a callback clears the field.
        val ad = appOpenAd
        if (ad == null) {
            Log.d("PromotionAdmob", "AppOpenAdsRule.showAppOpenAds:appOpenAd==null")
            callback?.onAdFailed("未加载广告")
            return
        }
        // b clears the ad, resets showing and the shared AdShowState flag, and calls onAdClosed; c
        // clears the ad and reports the failure text; e reports onAdShowed and sets the shared
        // flag to true.
        ad.c(object : tf.n_2() {
            override fun b() {
                appOpenAd = null
                setShowing(false)
                callback?.onAdClosed()
                AdShowState.getShowing().setValue(false)

                Log.d("PromotionAdmob", "AppOpenAdsRule.onAdDismissedFullScreenContent:")
            }

            override fun c(p0: tf.b_2) {
                appOpenAd = null
                setShowing(false)
                callback?.onAdFailed(p0.toString())

                Log.d(
                    "PromotionAdmob",
                    "AppOpenAdsRule.onAdFailedToShowFullScreenContent:"
                )
            }

            override fun e() {
                callback?.onAdShowed()
                AdShowState.getShowing().setValue(true)
                Log.d(
                    "PromotionAdmob",
                    "AppOpenAdsRule.onAdShowedFullScreenContent:"
                )
            }
        })
        // Marked as showing before ad.e is called, so a showAd made during presentation is
        // rejected by the guard above.
        setShowing(true)
        ad.e(activity)
    }

    override fun getRuleName(): String = tag
}
