/*
 * Receives start and stop events, plus ticks that carry the remaining time in milliseconds.
 */
package app.timing;

public interface TimerCallback {

    void onTick(long remainingMillis);

    void onStart();

    void onStop();
}
