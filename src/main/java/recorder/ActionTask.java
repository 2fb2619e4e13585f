/*
 * Wraps a SuspendBlock as a Kotlin suspend lambda over the RecordController. invoke runs the block
 * at once with the session it is given and returns Unit without suspending.
 */
package recorder;

import functions.SuspendBlock;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import wa.RecordController;

/** Runs one of the screen's actions on the session. */
public final class ActionTask implements Function2<RecordController, Continuation<? super Unit>, Object> {
    private final SuspendBlock action;

    public ActionTask(RecordController session, SuspendBlock action, Object unused, Continuation<?> continuation) {
        this.action = action;
    }

    @Override
    public Object invoke(RecordController session, Continuation<? super Unit> continuation) {
        // The session comes from this invoke call, not from the constructor.
        action.invoke(session);
        return Unit.INSTANCE;
    }
}
