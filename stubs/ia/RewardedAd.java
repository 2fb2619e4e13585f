// Stand-in for the promotion SDK's rewarded ad (ia.RewardedAd; not served).
package ia;

import android.app.Activity;

import ha.RewardCallback;

public interface RewardedAd extends Ad {
    /** False when the ad can't be shown. */
    boolean show(Activity activity, int requestCode, String placement, RewardCallback callback);
}
