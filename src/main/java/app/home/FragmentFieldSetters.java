/*
 * Static setters that write a FuCallback and a SubscriptionManager into fields of an existing
 * SettingsFragment, so an injector can fill them after construction.
 */
package app.home;

import app.billing.SubscriptionManager;
import app.callback.FuCallback;

public abstract class FragmentFieldSetters {
    public static void setRepository(SettingsFragment fragment, FuCallback repository) {
        fragment.fuCallback = repository;
    }

    public static void setHelper(SettingsFragment fragment, SubscriptionManager helper) {
        fragment.inAppBillingAndAdsManager = helper;
    }
}
