package com.fenvaro.assemble.activity;

import android.view.View;

/** Preview's cancel: leaves the preview as back does. */
class CancelClickListener implements View.OnClickListener {
    private final PreviewActivity activity;

    CancelClickListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
