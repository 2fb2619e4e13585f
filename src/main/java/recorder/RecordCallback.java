package recorder;

import wa.RecordState;

/** The camera screen as the recording session sees it. */
public interface RecordCallback {
    /** progressFraction of the longest clip, at currentTime ms of recording. */
    void updateRecordProgress(float progressFraction, long currentTime);

    void handleRecordEvent(RecordState recordState);
}
