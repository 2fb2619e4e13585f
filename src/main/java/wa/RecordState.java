package wa;

/** What the recording session reports to the camera screen. */
public enum RecordState {
    Recording, Paused, RecordCompleted, RecordTimeOut, Saving, SaveCompleted, SaveFailed
}
