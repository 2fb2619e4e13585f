/*
 * Static setters that store a FuCallback and a SubscriptionManager into fields of an existing
 * PhotoEditFragment, so an injector can fill them after construction.
 */
package app.home;

import app.billing.SubscriptionManager;
import app.callback.FuCallback;

public abstract class PreviewFieldSetters {
    public static void setRepository(PhotoEditFragment fragment, FuCallback repository) {
        fragment.fuCallback = repository;
    }

    public static void setHelper(PhotoEditFragment fragment, SubscriptionManager billingManager) {
        fragment.billingManager = billingManager;
    }
}
