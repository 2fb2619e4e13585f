/*
 * On each slider update, stores the changed argument's key and value in the session's filterArgs
 * map through runAction. The RecordView's delegate must be a CameraActivity, or the cast throws
 * ClassCastException.
 */
package com.fenvaro.tucamera.views.record;

import com.fenvaro.tucamera.CameraActivity;

import org.lasque.tusdkpulse.core.seles.SelesParameters;

/** A filter slider moved: the session gets the argument's new value. */
public final class FilterParamsListener implements SelesParameters.Listener {
    private final RecordView view;

    public FilterParamsListener(RecordView view) {
        this.view = view;
    }

    @Override
    public void onUpdateParameters(SelesParameters parameters, SelesParameters.FilterArg arg) {
        ((CameraActivity) view.getDelegate()).runAction(session -> session.filterArgs.put(arg.getKey(), arg.getValue()));
    }
}
