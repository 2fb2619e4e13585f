package functions;

import wa.RecordController;

/** An action the camera screen runs on its recording session. */
public interface SuspendBlock {
    void invoke(RecordController session);
}
