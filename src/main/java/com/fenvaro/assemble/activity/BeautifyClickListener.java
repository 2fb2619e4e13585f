package com.fenvaro.assemble.activity;

import android.view.View;

/** Preview's beautify: opens the TuSDK editor on the previewed image. */
class BeautifyClickListener implements View.OnClickListener {
    private final PreviewActivity activity;

    BeautifyClickListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openEditor();
    }
}
