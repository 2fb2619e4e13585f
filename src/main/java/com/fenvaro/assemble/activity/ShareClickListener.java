package com.fenvaro.assemble.activity;

import android.view.View;

/** Share button: shares the image through the system chooser. */
class ShareClickListener implements View.OnClickListener {
    private final ShareActivity activity;
    private final String path;

    ShareClickListener(ShareActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onClick(View view) {
        activity.shareFile(path);
    }
}
