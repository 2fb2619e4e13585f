/*
 * Dismisses the dialog, whichever button index it gets, and does nothing else.
 */
package com.fenvaro.tucamera.views.record;

import android.content.DialogInterface;

/** Cancels the face shape dialog. */
public final class ClearCancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
