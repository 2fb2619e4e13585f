package subscription

import android.content.Context
import androidx.core.content.edit

/** The subscription (VIP) flag the AI module reports to its host, kept in the app's preferences. */
object SubscriptionPrefs {
    private const val PREFS = "subscription"
    private const val KEY_SUBSCRIBED = "subscribed"

    fun setSubscribed(context: Context, subscribed: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit { putBoolean(KEY_SUBSCRIBED, subscribed) }
    }
}
