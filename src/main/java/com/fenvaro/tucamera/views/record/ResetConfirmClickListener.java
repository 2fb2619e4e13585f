/*
 * Calls onReset on the held listener and then dismisses the dialog. The listener must not be null,
 * because onClick calls it without a check.
 */
package com.fenvaro.tucamera.views.record;

import android.content.DialogInterface;

import za.PlasticAdapter;

/** Confirms resetting the face shape values. */
public final class ResetConfirmClickListener implements DialogInterface.OnClickListener {
    private final PlasticAdapter.BeautyPlasticResetListener listener;

    public ResetConfirmClickListener(PlasticAdapter.BeautyPlasticResetListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The values are reset before the dialog closes.
        listener.onReset();
        dialog.dismiss();
    }
}
