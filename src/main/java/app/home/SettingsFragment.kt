/*
 * Builds the settings screen from an XML resource whose values are read and written through
 * AppPreferences, and turns clicks on keyed rows into activity launches, update and rating checks
 * or billing-manager calls. fuCallback and inAppBillingAndAdsManager must be assigned before
 * onCreate, because onCreate, onViewCreated, the click handler and the nested collectors all read
 * them. Switches and account rows stay in sync by collecting flows from AppPreferences and the
 * subscription manager. onViewCreated launches those flows tied to the view or fragment lifecycle,
 * and each collector writes straight into rows found on preferenceScreen.
 */
package app.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import app.account.UserInfo
import app.billing.SubscriptionManager
import app.callback.AppConfiguration
import app.callback.AppLanguageManager
import app.callback.FuCallback
import app.callback.CameraSettingsXml
import app.rate.AppRate
import app.update.UpdateUtils
import com.faceunity.fu_ui.widget.custom.UserLoginPreference
import com.faceunity.fu_ui.widget.custom.UserLogoutPreference
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import net.fenvaro.android.xmlparser.PrivacyActivity
import net.fenvaro.android.xmlparser.feedback.FeedbackActivity
import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity
import sticker.repo.AppPreferences
import ui.dialog.LanguageDownloadDialog

class SettingsFragment : PreferenceFragmentCompat() {

    /**
     * Read in onCreate (isSupportedFunction, isExporting) and for the privacy-policy temp path, so
     * reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var fuCallback: FuCallback
    /**
     * Shared with the nested collectors through their fragment reference; it decides row
     * visibility in onCreate and which flows onViewCreated collects.
     */
    lateinit var inAppBillingAndAdsManager: SubscriptionManager

    /**
     * Re-reads the stored boolean for one of two switch keys on a KeyChanged event, so the switch
     * shows a value changed elsewhere; other keys and event types are ignored, and a missing value
     * reads as false.
     */
    private class SettingChangeCollector(private val fragment: SettingsFragment) : FlowCollector<AppPreferences.SettingEvent> {
        override suspend fun emit(value: AppPreferences.SettingEvent) {
            if (value is AppPreferences.SettingEvent.KeyChanged) {
                when (value.key()) {
                    "key_setting_hd_preview" -> {
                        fragment.preferenceScreen.findPreference<SwitchPreference>("key_setting_hd_preview")?.let {
                            val current = AppPreferences.prefs().getBoolean("key_setting_hd_preview", false)
                            it.isChecked = current
                        }
                    }
                    "key_setting_touch_shooting" -> {
                        fragment.preferenceScreen.findPreference<SwitchPreference>("key_setting_touch_shooting")?.let {
                            val current = AppPreferences.prefs().getBoolean("key_setting_touch_shooting", false)
                            it.isChecked = current
                        }
                    }
                }
            }
        }
    }

    /**
     * Any of the three rows may be null if the XML lacks its key; the safe calls then skip that
     * row.
     */
    private class LoginStateCollector(
        private val logout: UserLogoutPreference?,
        private val login: UserLoginPreference?,
        private val fragment: SettingsFragment,
        private val delete: Preference?
    ) : FlowCollector<UserInfo> {
        override suspend fun emit(value: UserInfo) {
            // Logged in means both userId and name are non-empty; an id with an empty name counts
            // as logged out.
            if (value.userId.isNotEmpty() && value.name.isNotEmpty()) {
                logout?.isVisible = true
                login?.O0(value)
            } else {
                logout?.isVisible = false
                login?.K0(fragment.inAppBillingAndAdsManager.getPointsBalance())
            }
            // The delete row copies the logout row's state; if logout is null, null == true is
            // false, so delete is hidden.
            delete?.isVisible = logout?.isVisible == true
        }
    }

    /**
     * Takes the login row so it can update its check-in controls whenever the combined state from
     * onViewCreated changes.
     */
    private class CheckInStateCollector(
        private val fragment: SettingsFragment,
        private val login: UserLoginPreference?
    ) : FlowCollector<CheckInButtonState> {
        override suspend fun emit(value: CheckInButtonState) {
            val manager = fragment.inAppBillingAndAdsManager
            // && binds tighter than ||, so enabled needs isLoading plus one of: trial available
            // and points enabled, isCheckedIn, or isStatusLoaded. Example: isLoading true, trial
            // false, isCheckedIn false, isStatusLoaded true gives true; isLoading false always
            // gives false.
            val enabled = value.isLoading &&
                (manager.isFreeTrialAvailable() && manager.isPointsEnabled() || value.isCheckedIn || value.isStatusLoaded)
            login?.N0(enabled, value.canCheckIn)
        }
    }

    private object SignOutCollector : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
        }
    }

    private object DeleteUserCollector : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
        }
    }

    /**
     * Keys are checked only when super did not handle the click; each matched key returns true
     * even when activity is null and its action is skipped, and every other case returns false.
     */
    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        val handled = super.onPreferenceTreeClick(preference)
        if (!handled) {
            when (preference.key) {
                "key_setting_privacy_policy" -> {
                    activity?.let {
                        // The temp path comes from fuCallback, so fuCallback must already be
                        // assigned when this row is clicked.
                        val tempPath: String = fuCallback.getTempPath()
                        PrivacyActivity.start(it, tempPath)
                    }
                    return true
                }
                "key_setting_check_update" -> {
                    activity?.let { UpdateUtils.checkUpdate(it) }
                    return true
                }
                "key_setting_feedback" -> {
                    activity?.let { FeedbackActivity.start(it, 1) }
                    return true
                }
                "key_setting_rate_for_us" -> {
                    activity?.let { AppRate.rate(it) }
                    return true
                }
                "key_setting_gift_title" -> {
                    activity?.let { startActivity(Intent(it, GiftWithGameActivity::class.java)) }
                    return true
                }
                "key_setting_timed_continuous_beat" -> {
                    // Reads the stored switch value, not the row, so the interval and shot-count
                    // rows follow the persisted setting, the same rule onCreate applies at start.
                    val enabled = AppPreferences.prefs().getBoolean("key_setting_timed_continuous_beat", false)
                    preferenceScreen.findPreference<Preference>("key_setting_beat_interval")?.isVisible = enabled
                    preferenceScreen.findPreference<Preference>("key_setting_number_consecutive_shots")?.isVisible = enabled
                    return true
                }
                "key_is_night_mode" -> {
                    // Reapplies language and theme together, since the night-mode row has no
                    // handler of its own for just the theme.
                    context?.let { AppConfiguration.instance.applyLanguageAndTheme(it) }
                    return true
                }
                "key_camera_pro" -> {
                    activity?.let { inAppBillingAndAdsManager.initBilling(it) }
                    return true
                }
                "key_login_by_google" -> {
                    activity?.let { inAppBillingAndAdsManager.refreshSubscriptionState(it) }
                    return true
                }
                "key_logout_by_google" -> {
                    // Collection runs in the fragment's lifecycleScope until the fragment is
                    // destroyed; requireContext throws if the fragment is detached when the
                    // coroutine starts.
                    lifecycleScope.launch {
                        (inAppBillingAndAdsManager.vipStream(requireContext()) as Flow<Boolean>)
                            .collect(SignOutCollector)
                    }
                    return true
                }
                "key_delete_user" -> {
                    lifecycleScope.launch {
                        (inAppBillingAndAdsManager.pointsStream(requireContext()) as Flow<Boolean>)
                            .collect(DeleteUserCollector)
                    }
                    return true
                }
            }
        }
        return false
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must precede addPreferencesFromResource, so rows inflated from the XML bind to
        // AppPreferences and not to default SharedPreferences.
        preferenceManager.preferenceDataStore = AppPreferences
        addPreferencesFromResource(CameraSettingsXml.settingsXmlRes)

        // Language change
        preferenceScreen.findPreference<ListPreference>("key_language_tag")?.let {
            // Returning false keeps the ListPreference from saving the choice itself; the tag is
            // stored only in the callback handed to LanguageDownloadDialog, which then reapplies
            // language and theme.
            it.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, newValue ->
                if (preference.key == "key_language_tag") {
                    // An unset tag reads as the default, so any pick differs from it and opens the
                    // dialog; picking the stored tag again does nothing.
                    val currentLanguageTag = AppPreferences.prefs().getString("key_language_tag", "") as String
                    if (newValue != currentLanguageTag) {
                        activity?.let { host ->
                            LanguageDownloadDialog().showDialog(
                                AppLanguageManager.normalizeLanguageTag(newValue as String),
                                host.supportFragmentManager
                            ) {
                                AppPreferences.putString("key_language_tag", newValue as String)
                                context?.let { AppConfiguration.instance.applyLanguageAndTheme(it) }
                            }
                        }
                    }
                }
                false
            }
        }

        // Visibility is set once here; none of these five rows is re-evaluated later if the
        // callback or VIP state changes.
        preferenceScreen.findPreference<SwitchPreference>("key_is_night_mode")?.isVisible = fuCallback.isSupportedFunction()
        preferenceScreen.findPreference<Preference>("key_camera_pro")?.isVisible = fuCallback.isExporting()
        preferenceScreen.findPreference<Preference>("key_login_by_google")?.isVisible = inAppBillingAndAdsManager.isVip()
        preferenceScreen.findPreference<UserLogoutPreference>("key_logout_by_google")?.isVisible = inAppBillingAndAdsManager.isVip()
        preferenceScreen.findPreference<Preference>("key_delete_user")?.isVisible = inAppBillingAndAdsManager.isVip()

        // Custom beat preferences
        if (!AppPreferences.prefs().getBoolean("key_setting_timed_continuous_beat", false)) {
            preferenceScreen.findPreference<Preference>("key_setting_beat_interval")?.isVisible = false
            preferenceScreen.findPreference<Preference>("key_setting_number_consecutive_shots")?.isVisible = false
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Listen for app settings changes
        lifecycleScope.launch {
            // Bound to the view lifecycle at CREATED, so collection stops when the view is
            // destroyed and restarts on a new view, avoiding writes to rows of a dead view.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                AppPreferences.settingEvents().collect(SettingChangeCollector(this@SettingsFragment))
            }
        }
        // Rows are looked up once, before launch, and shared with the collector for the life of
        // the coroutine.
        if (inAppBillingAndAdsManager.isVip()) {
            val login = preferenceScreen.findPreference<UserLoginPreference>("key_login_by_google")
            val logout = preferenceScreen.findPreference<UserLogoutPreference>("key_logout_by_google")
            val delete = preferenceScreen.findPreference<Preference>("key_delete_user")

            lifecycleScope.launch {
                // This suspend call finishes before collection starts, so the first emissions
                // follow the refresh.
                inAppBillingAndAdsManager.refreshPoints()
                (inAppBillingAndAdsManager.subscriptionStateStream() as Flow<UserInfo>)
                    .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                    .collect(LoginStateCollector(logout, login, this@SettingsFragment, delete))
            }
        }
        if (inAppBillingAndAdsManager.isVip() && inAppBillingAndAdsManager.isFreeTrialAvailable()) {
            val login = preferenceScreen.findPreference<UserLoginPreference>("key_login_by_google")
            login?.M0 { showConsentForm(this) }
            lifecycleScope.launch {
                inAppBillingAndAdsManager.queryPurchases()
                // combine emits only after all five flows have each emitted at least once, then
                // again on any later emission, using the latest value of each.
                combine(
                    inAppBillingAndAdsManager.pointsBalanceStream() as Flow<Boolean>,
                    inAppBillingAndAdsManager.purchaseEventStream() as Flow<Boolean>,
                    inAppBillingAndAdsManager.trialStateStream() as Flow<Boolean>,
                    inAppBillingAndAdsManager.dialogStateStream() as Flow<Boolean>,
                    inAppBillingAndAdsManager.subscriptionStateStream() as Flow<UserInfo>
                ) { discount, intro, weekly, lifetime, info ->
                    CheckInButtonState(
                        discount,
                        intro,
                        weekly,
                        lifetime,
                        info.userId.isNotEmpty() && info.name.isNotEmpty()
                    )
                }
                    .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                    .collect(CheckInStateCollector(this@SettingsFragment, login))
            }
        }
    }
    companion object {
        /**
         * Uses childFragmentManager so the dialog belongs to this fragment; requireContext throws
         * if it runs after the fragment is detached.
         */
        private fun showConsentForm(f: SettingsFragment) {
            f.inAppBillingAndAdsManager.showSubscriptionDialog(f.requireContext(), f.childFragmentManager)
        }
    }

}
