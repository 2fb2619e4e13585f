package sa;

import android.os.Handler;
import android.os.Looper;

/** The camera's delayed main-thread work; cancel drops what is still waiting. */
public final class DelayedTaskRunner {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }
}
