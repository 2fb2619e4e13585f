/*
 * Callbacks that report when a reward ad loads, fails or closes.
 */
package app.ads;

public interface AdListener {
    void onRewardAdClosed();

    void onRewardAdFailed();

    void onRewardAdLoaded();
}
