/*
 * Each click on the bound view opens SharingCameraActivity on the image path given at
 * construction, passed under the "file" extra.
 */
package com.fenvaro.assemble.activity;

import android.content.Intent;
import android.view.View;

/** Tapping the shared image opens it full screen and zoomable. */
class ShareImageClickListener implements View.OnClickListener {
    private final ShareActivity activity;
    /**
     * Fixed at construction, so showing a different image needs a new listener.
     */
    private final String path;

    ShareImageClickListener(ShareActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, SharingCameraActivity.class);
        intent.putExtra("file", path);
        activity.startActivity(intent);
    }
}
