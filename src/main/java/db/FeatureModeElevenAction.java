package db;

import com.fenvaro.tucamera.views.record.RecordView;

import core.VoidValue;
import functions.Block;

/** Started with cam_feature_mode for this action: switches to video. */
public final class FeatureModeElevenAction implements Block<VoidValue> {
    private final RecordView view;

    public FeatureModeElevenAction(RecordView view) {
        this.view = view;
    }

    @Override
    public void invoke(VoidValue value) {
        view.switchCameraMode(n4.CameraMode.VIDEO);
    }
}
