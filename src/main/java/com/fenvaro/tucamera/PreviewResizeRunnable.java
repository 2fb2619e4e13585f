/*
 * Sets the activity's camera container to the given width and height when run.
 */
package com.fenvaro.tucamera;

import android.util.Size;
import android.view.ViewGroup;

/** Sizes the camera container to the preview size. */
final class PreviewResizeRunnable implements Runnable {
    private final CameraActivity activity;
    private final Size size;

    PreviewResizeRunnable(CameraActivity activity, Size size) {
        this.activity = activity;
        this.size = size;
    }

    @Override
    public void run() {
        // A null size or a container not yet set makes the run do nothing.
        if (size == null || activity.cameraContainer == null) {
            return;
        }
        ViewGroup.LayoutParams params = activity.cameraContainer.getLayoutParams();
        // setLayoutParams requests a new layout, so it is called only when a dimension differs.
        if (params.width != size.getWidth() || params.height != size.getHeight()) {
            params.width = size.getWidth();
            params.height = size.getHeight();
            activity.cameraContainer.setLayoutParams(params);
        }
    }
}
