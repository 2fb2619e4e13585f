/*
 * Calls onClear on the held reset listener and then dismisses the dialog. The listener must not be
 * null, because onClick calls it without a check.
 */
package com.fenvaro.tucamera.views.record;

import android.content.DialogInterface;

import za.PlasticAdapter;

/** Confirms clearing the face shape values. */
public final class ClearConfirmClickListener implements DialogInterface.OnClickListener {
    private final PlasticAdapter.BeautyPlasticResetListener listener;

    public ClearConfirmClickListener(PlasticAdapter.BeautyPlasticResetListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The values are cleared before the dialog closes.
        listener.onClear();
        dialog.dismiss();
    }
}
