package app.aiimage2

import app.account.LoginProvider
import app.di2.StringIds
import ai.images.repository.GenerationRepository
import app.session.SessionInfo
import net.fenvaro.android.xmlparser.PrivacyActivity
import android.content.Context

internal class AppSettingsProvider(
    private val generationRepository: GenerationRepository,
    private val inAppBillingAndAdsManager: PromoManager
) : LoginProvider {
    override fun openPrivacyPolicy(context: Context) {
        PrivacyActivity.Y0(context, "https://privacy.example/policy")
    }

    override fun getId(): Int = StringIds.providerName

    /**
     * Read from the SessionInfo singleton on every access and never cached.
     */
    override val status: String
        get() = SessionInfo.getInstance().getStatus()

    override val displayName: String
        get() = "YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com"

    override val isReady: Boolean
        get() = inAppBillingAndAdsManager.isReady()

    /**
     * Does nothing; loading happens in refresh.
     */
    override suspend fun loadAsync() {
    }

    override suspend fun refresh() {
        // prepare always runs before load.
        generationRepository.prepare()
        generationRepository.load()
    }

    companion object {}
}
