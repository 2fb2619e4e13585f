// Stand-in for the promotion SDK's rewarded-ad callback (ha.RewardCallback; not served).
package ha;

public interface RewardCallback {
    void onRewarded();

    void onFailed();
}
