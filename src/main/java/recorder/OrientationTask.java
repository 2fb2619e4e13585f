/*
 * A suspend lambda that holds a rotation value. Invoking it writes the value to the session's
 * orientation field, overwriting the previous one, and returns Unit at once.
 */
package recorder;


import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import wa.RecordController;

/** Gives the session the device rotation in degrees. */
public final class OrientationTask implements Function2<RecordController, Continuation<? super Unit>, Object> {
    private final int rotation;

    public OrientationTask(int rotation, Continuation<?> continuation) {
        this.rotation = rotation;
    }

    @Override
    public Object invoke(RecordController session, Continuation<? super Unit> continuation) {
        session.orientation = rotation;
        return Unit.INSTANCE;
    }
}
