// Stand-in for promo.PromoLoader, the in-house promotion SDK's promo-ad loader (not served). Its
// promo server is not here, so every load reports failure.
package promo;

import android.app.Activity;

import listener.LoadListener;

public final class PromoLoader {
    private PromoLoader() {
    }

    public static void load(Activity activity, LoadListener listener) {
        listener.onFailed("no promotion server");
    }
}
