/*
 * Concrete app-open rule that maps three ad-unit tiers to config ids 8319, 8320 and 8318 and
 * resolves each one through getAdUnitId. Ads are always enabled, and getCacheLimit supplies the
 * fixed registry key 500.
 */
package app.ads.appopen

import android.app.Application
import android.content.Context

class AdmobAppOpenRule : AppOpenAdsRule() {
    private fun resolveAdUnitId(
        context: Context,
        index: Int,
        configId: Int,
    ): String {
        val appContext = context.applicationContext
        // Without an Application context no lookup is made, and the ad unit id is an empty string.
        return if (appContext is Application) {
            getAdUnitId(appContext, index, configId)
        } else {
            ""
        }
    }


    override fun isAdEnabled(): Boolean {
        return true
    }

    override fun getPrimaryAdUnitId(
        context: Context,
        index: Int,
    ): String = resolveAdUnitId(context, index, 8319)

    override fun getSecondaryAdUnitId(
        context: Context,
        index: Int,
    ): String = resolveAdUnitId(context, index, 8320)

    override fun getFallbackAdUnitId(
        context: Context,
        index: Int,
    ): String = resolveAdUnitId(context, index, 8318)

    /**
     * 在规则表中登记时使用的键
     */
    fun getCacheLimit(): Int = 500
}
