/*
 * A process-wide count of live screens. Each method locks the class, so updates from different
 * threads don't interleave.
 */
package tracking;

/** Counts the camera screens alive. */
public final class ActivityTracker {
    private static int alive;

    private ActivityTracker() {
    }

    public static synchronized void onActivityCreated() {
        alive++;
    }

    public static synchronized void onActivityDestroyed() {
        // Clamps at zero, so an unmatched destroy never makes the count negative.
        alive = Math.max(0, alive - 1);
    }

    public static synchronized int aliveCount() {
        return alive;
    }
}
