package wa;

/** Ends the clip being recorded. */
public final class StopRecordEvent {
    public StopRecordEvent(Object unused) {
    }
}
