/*
 * A suspend lambda that calls release() on the session it is invoked with and returns Unit at
 * once.
 */
package recorder;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import wa.RecordController;

/** Ends the session. */
public final class ReleaseTask implements Function2<RecordController, Continuation<? super Unit>, Object> {
    public ReleaseTask(RecordController session, Continuation<?> continuation) {
    }

    @Override
    public Object invoke(RecordController session, Continuation<? super Unit> continuation) {
        session.release();
        return Unit.INSTANCE;
    }
}
