/*
 * A coroutine block that tells its session to cancel recording and completes with Unit. The
 * session is passed in when the block is made, and invoke does not use the scope or continuation
 * it receives.
 */
package wa;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/** Drops every recorded clip. */
public final class RecordCancelTask implements Function2<CoroutineScope, Continuation<? super kotlin.Unit>, Object> {
    private final RecordController session;

    /**
     * The continuation argument is not kept; only the session is.
     */
    public RecordCancelTask(RecordController session, Continuation<?> continuation) {
        this.session = session;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super kotlin.Unit> continuation) {
        // cancelRecording stops the clip timer and clears every stored clip length.
        session.cancelRecording();
        return kotlin.Unit.INSTANCE;
    }
}
