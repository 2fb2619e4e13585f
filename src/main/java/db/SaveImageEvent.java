package db;

import android.view.View;

import com.fenvaro.tucamera.views.record.RecordView;

import xa.PermissionHelper;

/** Save on the shot's preview: saves the previewed picture (storage permission granted). */
public final class SaveImageEvent implements PermissionHelper.Callback {
    private final RecordView view;

    public SaveImageEvent(RecordView view) {
        this.view = view;
    }

    @Override
    public void onGranted() {
        if (view.previewBitmap == null || view.previewBitmap.isRecycled()) {
            return;
        }
        view.saveProgressBar.setVisibility(View.VISIBLE);
        view.saveImage(view.previewBitmap);
    }
}
