package db;

import com.fenvaro.tucamera.views.record.RecordView;

import core.VoidValue;
import functions.Block;

/** Started with cam_feature_mode for this action: opens the sticker panel. */
public final class FeatureModeThreeAction implements Block<VoidValue> {
    private final RecordView view;

    public FeatureModeThreeAction(RecordView view) {
        this.view = view;
    }

    @Override
    public void invoke(VoidValue value) {
        view.toggleStickerPanel();
    }
}
