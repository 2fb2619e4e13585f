package wa;

/** Starts recording a clip. */
public final class StartRecordEvent {
    public StartRecordEvent(Object unused) {
    }
}
