package wa;

/** Joins the recorded clips into the video and saves it. */
public final class RecordConfirmEvent {
    public RecordConfirmEvent(Object unused) {
    }
}
