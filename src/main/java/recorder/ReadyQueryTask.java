/*
 * A suspend lambda over a CoroutineScope. It answers from the session given at construction rather
 * than from the scope, and returns isRecording() directly without suspending.
 */
package recorder;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import wa.RecordController;

/** Whether the session is recording a clip. */
public final class ReadyQueryTask implements Function2<CoroutineScope, Continuation<? super Boolean>, Object> {
    private final RecordController session;

    public ReadyQueryTask(RecordController session, Continuation<?> continuation) {
        this.session = session;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Boolean> continuation) {
        return session.isRecording();
    }
}
