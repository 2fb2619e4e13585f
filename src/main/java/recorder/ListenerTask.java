/*
 * A suspend lambda that holds a RecordCallback. Invoking it stores that callback on the session,
 * replacing any earlier one, and returns Unit without suspending.
 */
package recorder;


import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import wa.RecordController;

/** Gives the session the screen it reports to. */
public final class ListenerTask implements Function2<RecordController, Continuation<? super Unit>, Object> {
    private final RecordCallback callback;

    public ListenerTask(RecordCallback callback, Continuation<?> continuation) {
        this.callback = callback;
    }

    @Override
    public Object invoke(RecordController session, Continuation<? super Unit> continuation) {
        session.callback = callback;
        return Unit.INSTANCE;
    }
}
