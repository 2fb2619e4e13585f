package db;

import com.fenvaro.tucamera.views.record.RecordView;

import core.VoidValue;
import functions.Block;

/** Started with cam_feature_mode for this action: opens the filter panel. */
public final class FeatureModeOneAction implements Block<VoidValue> {
    private final RecordView view;

    public FeatureModeOneAction(RecordView view) {
        this.view = view;
    }

    @Override
    public void invoke(VoidValue value) {
        view.toggleFilterPanel();
    }
}
