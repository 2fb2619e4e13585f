package wa;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/** Drops the last recorded clip; the answer is the length (ms) of what is left. */
public final class RecordRollbackTask implements Function2<CoroutineScope, Continuation<? super Long>, Object> {
    private final RecordController session;

    public RecordRollbackTask(RecordController session, Continuation<?> continuation) {
        this.session = session;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Long> continuation) {
        return session.rollback();
    }
}
