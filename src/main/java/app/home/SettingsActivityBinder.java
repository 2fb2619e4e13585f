/*
 * One static setter that stores a SubscriptionManager into a SettingsActivity field, so an
 * injector can fill it on an existing instance.
 */
package app.home;

import app.billing.SubscriptionManager;

import com.faceunity.fu_ui.view.SettingsActivity;

public abstract class SettingsActivityBinder {
    public static void setListener(SettingsActivity activity, SubscriptionManager subscriptionManager) {
        activity.inAppBillingAndAdsManager = subscriptionManager;
    }
}
