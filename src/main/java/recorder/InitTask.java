/*
 * A suspend lambda that sets the session's initialized flag when invoked and returns Unit at once.
 * It keeps nothing from its constructor arguments.
 */
package recorder;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import wa.RecordController;

/** Marks the session set up. */
public final class InitTask implements Function2<RecordController, Continuation<? super Unit>, Object> {
    public InitTask(RecordController session, Continuation<?> continuation) {
    }

    @Override
    public Object invoke(RecordController session, Continuation<? super Unit> continuation) {
        session.initialized = true;
        return Unit.INSTANCE;
    }
}
