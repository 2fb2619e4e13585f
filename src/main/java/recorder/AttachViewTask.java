/*
 * A suspend lambda that keeps the target FrameLayout from construction. When invoked, it asks the
 * session it receives to attach to that container, then returns Unit without suspending.
 */
package recorder;

import android.widget.FrameLayout;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import wa.RecordController;

/** Puts the session's preview into the camera container. */
public final class AttachViewTask implements Function2<RecordController, Continuation<? super Unit>, Object> {
    private final FrameLayout parent;

    public AttachViewTask(FrameLayout parent, Continuation<?> continuation) {
        this.parent = parent;
    }

    @Override
    public Object invoke(RecordController session, Continuation<? super Unit> continuation) {
        session.attach(parent);
        return Unit.INSTANCE;
    }
}
