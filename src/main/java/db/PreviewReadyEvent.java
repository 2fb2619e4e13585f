package db;

import com.fenvaro.tucamera.views.record.RecordView;

import core.VoidValue;
import functions.Block;

/** The preview runs: the camera permission hint is no longer needed. */
public final class PreviewReadyEvent implements Block<VoidValue> {
    private final RecordView view;

    public PreviewReadyEvent(RecordView view) {
        this.view = view;
    }

    @Override
    public void invoke(VoidValue value) {
        view.setPermissionHintVisible(false);
    }
}
