/*
 * Contract for the subscription, VIP and points service: billing setup and purchase launch, state
 * queries, dialogs, and ad or banner placement. Flow and StateFlow streams publish subscription,
 * points, trial, purchase and dialog state to observers.
 */
package app.billing;

import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.Flow;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;

import app.ui.callback.Callback;

import kotlin.coroutines.Continuation;

public interface SubscriptionManager {

    void dismissDialog();

    StateFlow config();

    boolean isVip();

    boolean isReady();

    int getPointsBalance();

    boolean isFreeTrialAvailable();

    boolean isTrialActive();

    boolean isPointsEnabled();

    void initBilling(Context context);

    void launchPurchase(Activity activity, Callback onSuccess);

    void refreshSubscriptionState(Context context);

    /**
     * Takes a Continuation and returns Object, following the Kotlin coroutine convention for
     * suspending calls; refreshPoints works the same way.
     */
    Object queryPurchases(Continuation continuation);

    Object refreshPoints(Continuation continuation);

    void restorePurchases();

    void showNativeAd(Activity activity, ViewGroup container);

    void showSubscriptionBanner(Activity activity, ViewGroup container);

    void showSubscriptionDialog(Context context, FragmentManager fragmentManager);

    Flow vipStream(Context context);

    Flow pointsStream(Context context);

    Flow subscriptionStateStream();

    Flow pointsBalanceStream();

    Flow purchaseEventStream();

    Flow trialStateStream();

    Flow dialogStateStream();

    void subscriptionEvent(FragmentActivity activity, int condition, boolean named, Callback onSuccess);

    /**
     * Fills omitted arguments from the mask: bit 2 resets condition to 0 and bit 4 resets named to
     * false. A non-null handler throws instead.
     */
    static void subscriptionEvent$default(SubscriptionManager subscriptionManager, FragmentActivity activity, int condition, boolean named, Callback callback, int mask, Object handler) {
        if (handler == null) {
            if ((mask & 2) != 0) {
                condition = 0;
            }
            if ((mask & 4) != 0) {
                named = false;
            }
            // Example: mask 6 with condition 3 and named true calls subscriptionEvent(activity, 0,
            // false, callback).
            subscriptionManager.subscriptionEvent(activity, condition, named, callback);
            return;
        }
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: subscriptionEvent");
    }
}
