/*
 * Handles taps on the record view's permission hint. Only instances built with kind 1 act: they
 * cast the delegate to CameraActivity and ask it for camera permissions. Other kinds, or a null
 * delegate, ignore the tap.
 */
package z5;

import android.view.View;

import com.fenvaro.tucamera.CameraActivity;
import com.fenvaro.tucamera.views.record.RecordView;

import sa.CameraPermissions;

/** The "camera permission needed" hint: a tap asks for it again. */
public final class PermissionHintClickListener implements View.OnClickListener {
    private final RecordView view;
    private final int kind;

    public PermissionHintClickListener(RecordView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 1 && view.getDelegate() != null) {
            ((CameraActivity) view.getDelegate()).requestPermissions(CameraPermissions.CAMERA);
        }
    }
}
