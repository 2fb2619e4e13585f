/*
 * A suspend lambda over a CoroutineScope. It returns the size of the segments list of the session
 * given at construction, boxed as an Integer, without suspending.
 */
package recorder;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import wa.RecordController;

/** The number of clips recorded in the session. */
public final class SessionIntTask implements Function2<CoroutineScope, Continuation<? super Integer>, Object> {
    private final RecordController session;

    public SessionIntTask(RecordController session, Continuation<?> continuation) {
        this.session = session;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Integer> continuation) {
        return session.segments.size();
    }
}
