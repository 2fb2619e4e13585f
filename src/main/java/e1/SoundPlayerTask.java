/*
 * Holds a countdown sound player and an action code, both fixed at construction. Each run checks
 * the code: 4 releases the player, and any other code does nothing.
 */
package e1;

import com.fenvaro.tucamera.views.CountDownView;

/** Work on the countdown sound player's thread: 4 = release it. */
public final class SoundPlayerTask implements Runnable {
    private final CountDownView.SoundPlayer player;
    private final int what;

    public SoundPlayerTask(CountDownView.SoundPlayer player, int what) {
        this.player = player;
        this.what = what;
    }

    @Override
    public void run() {
        if (what == 4) {
            player.release();
        }
    }
}
