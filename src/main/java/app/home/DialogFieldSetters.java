/*
 * Static setters that store a FuCallback and a SubscriptionManager into fields of an existing
 * PreviewFragment, so an injector can fill them after the fragment is constructed.
 */
package app.home;

import app.billing.SubscriptionManager;
import app.callback.FuCallback;

public abstract class DialogFieldSetters {
    public static void setRepository(PreviewFragment fragment, FuCallback repository) {
        fragment.fuCallback = repository;
    }

    public static void setHelper(PreviewFragment fragment, SubscriptionManager billingManager) {
        fragment.inAppBillingAndAdsManager = billingManager;
    }
}
