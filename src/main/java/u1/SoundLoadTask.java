/*
 * A Runnable that calls the player's load method count times with the stored context, on whichever
 * thread runs it.
 */
package u1;

import android.content.Context;

import com.fenvaro.tucamera.views.CountDownView;

/** Loads the countdown beep on the sound player's thread. */
public final class SoundLoadTask implements Runnable {
    private final CountDownView.SoundPlayer player;
    private final Context context;
    private final int count;

    public SoundLoadTask(CountDownView.SoundPlayer player, Context context, int count) {
        this.player = player;
        this.context = context;
        this.count = count;
    }

    @Override
    public void run() {
        // A count of zero or below loads nothing.
        for (int i = 0; i < count; i++) {
            player.load(context);
        }
    }
}
