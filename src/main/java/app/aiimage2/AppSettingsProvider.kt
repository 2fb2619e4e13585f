/*
 * Implements LoginProvider by sending readiness, purchase queries and point refreshes to the
 * injected SubscriptionManager, reading status from the SessionInfo singleton, and starting
 * PrivacyActivity on initialize. loadAsync does no work, so refresh is the only suspend call with
 * an effect.
 */
package app.aiimage2

import app.account.LoginProvider
import app.di2.StringIds
import app.billing.SubscriptionManager
import app.session.SessionInfo
import net.fenvaro.android.xmlparser.PrivacyActivity
import android.content.Context

internal class AppSettingsProvider(
    private val inAppBillingAndAdsManager: SubscriptionManager
) : LoginProvider {
    override fun initialize(context: Context) {
        PrivacyActivity.start(context, "https://privacy.example/policy")
    }

    override fun getId(): Int = StringIds.providerName

    /**
     * Read from the shared session singleton on each call; nothing is cached here.
     */
    override fun getStatus(): String = SessionInfo.getInstance().getStatus()

    override fun getDisplayName(): String = "YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com"

    override fun isReady(): Boolean = inAppBillingAndAdsManager.isReady()

    override suspend fun loadAsync() {
    }

    override suspend fun refresh() {
        // The purchases are queried before the points are refreshed.
        inAppBillingAndAdsManager.queryPurchases()
        inAppBillingAndAdsManager.refreshPoints()
    }

    companion object {}
}
