/*
 * Posts the action to the main looper delayMillis later and returns Unit at once, so the caller
 * does not wait out the delay. Each call creates its own Handler for the post.
 */
package recorder;

import android.os.Handler;
import android.os.Looper;

import core.VoidValue;
import functions.Block;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import wa.RecordController;

/** Runs an action after a delay, unless the session has ended by then. */
public final class DelayedActionTask implements Function2<RecordController, Continuation<? super Unit>, Object> {
    private final long delayMillis;
    private final Block<VoidValue> action;

    public DelayedActionTask(long delayMillis, Block<VoidValue> action, Continuation<?> continuation) {
        this.delayMillis = delayMillis;
        this.action = action;
    }

    @Override
    public Object invoke(final RecordController session, Continuation<? super Unit> continuation) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // The check runs when the delay ends, not when the action is scheduled, so a session
            // released during the wait drops the action.
            if (!session.released()) {
                action.invoke(VoidValue.INSTANCE);
            }
        }, delayMillis);
        return Unit.INSTANCE;
    }
}
