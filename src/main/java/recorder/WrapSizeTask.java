/*
 * A suspend lambda that holds a TuSdkSize. Invoking it stores that size as the session's wrapSize,
 * replacing any earlier one, and returns Unit at once.
 */
package recorder;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import wa.RecordController;

/** Gives the session the size of the area the preview fills. */
public final class WrapSizeTask implements Function2<RecordController, Continuation<? super Unit>, Object> {
    private final TuSdkSize size;

    public WrapSizeTask(TuSdkSize size, Continuation<?> continuation) {
        this.size = size;
    }

    @Override
    public Object invoke(RecordController session, Continuation<? super Unit> continuation) {
        session.wrapSize = size;
        return Unit.INSTANCE;
    }
}
