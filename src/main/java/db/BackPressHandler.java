package db;

import com.fenvaro.tucamera.views.record.RecordView;

import xa.PermissionHelper;

/** Back from the shot's preview: drops the shot and returns to the camera. */
public final class BackPressHandler implements PermissionHelper.Callback {
    private final RecordView view;

    public BackPressHandler(RecordView view) {
        this.view = view;
    }

    @Override
    public void onGranted() {
        view.closePreview();
    }
}
