package app.billing;

import streams.StateStream;
import streams.Stream;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.s_2;

import callbacks.Callback;

import kotlin.coroutines.Continuation;

/**
 * Exposes VIP, points, trial and billing state both as direct queries and as streams.
 */
public interface SubscriptionManager {

    void dismissDialog();

    StateStream config();

    boolean isVip();

    int getPointsBalance();

    boolean isFreeTrialAvailable();

    boolean isTrialActive();

    boolean isPointsEnabled();

    void initBilling(Context context);

    void launchPurchase(Activity activity, Callback onSuccess);

    void refreshSubscriptionState(Context context);

    /**
     * Continuation-style calls return either the result or a suspension marker, and resume the
     * continuation later.
     */
    Object queryPurchases(Continuation continuation);

    Object refreshPoints(Continuation continuation);

    void restorePurchases();

    void showNativeAd(Activity activity, ViewGroup container);

    void showSubscriptionBanner(Activity activity, ViewGroup container);

    void showSubscriptionDialog(Context context, FragmentManager fragmentManager);

    Stream vipStream(Context context);

    Stream pointsStream(Context context);

    Stream subscriptionStateStream();

    Stream pointsBalanceStream();

    Stream purchaseEventStream();

    Stream trialStateStream();

    Stream dialogStateStream();

    void subscriptionEvent(s_2 activity, int condition, boolean named, Callback onSuccess);

    /**
     * Mask bit 2 makes condition default to 0, and bit 4 makes named default to false. The
     * callback is always passed unchanged. For example, mask 6 calls subscriptionEvent(activity,
     * 0, false, callback). A non-null handler always throws.
     */
    static void subscriptionEvent$default(SubscriptionManager subscriptionManager, s_2 activity, int condition, boolean named, Callback callback, int mask, Object handler) {
        if (handler == null) {
            if ((mask & 2) != 0) {
                condition = 0;
            }
            if ((mask & 4) != 0) {
                named = false;
            }
            subscriptionManager.subscriptionEvent(activity, condition, named, callback);
            return;
        }
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: subscriptionEvent");
    }
}
