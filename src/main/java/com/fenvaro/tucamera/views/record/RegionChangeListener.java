/*
 * Copies each new preview region, given as fractions of the view, into the RecordView's focus
 * touch view. Later taps are then mapped against that region.
 */
package com.fenvaro.tucamera.views.record;

import android.graphics.RectF;

import org.lasque.tusdkpulse.impl.view.widget.RegionDefaultHandler;

/** The preview's region changed: taps to focus count inside it. */
public final class RegionChangeListener implements RegionDefaultHandler.RegionChangeListener {
    private final RecordView view;

    public RegionChangeListener(RecordView view) {
        this.view = view;
    }

    @Override
    public void onRegionChanged(RectF rectPercent) {
        RecordView.focusTouchViewOf(view).setRegionPercent(rectPercent);
    }
}
