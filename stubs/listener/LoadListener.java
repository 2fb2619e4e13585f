// Stand-in for the in-house promotion SDK's load callback (not served).
package listener;

public interface LoadListener {
    void onLoaded();

    void onFailed(String reason);
}
