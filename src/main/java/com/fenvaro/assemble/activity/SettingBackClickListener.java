/*
 * Finishes whichever activity it was built with when its view is clicked, so any screen can reuse
 * it as its back action.
 */
package com.fenvaro.assemble.activity;

import android.app.Activity;
import android.view.View;

/** Toolbar back arrow: closes the screen. */
class SettingBackClickListener implements View.OnClickListener {
    private final Activity activity;

    SettingBackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
