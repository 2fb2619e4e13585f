package com.fenvaro.tucamera.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

/**
 * The shutter with a recording ring: progress up to maxProgress, one pause point per recorded
 * segment, and the pause / stop looks while recording or counting down.
 */
public class ProgressRecordImageButton extends ShutterButton {
    private int minRecordProgress = -1;
    private boolean showPause = false;
    private boolean showStop = false;

    public ProgressRecordImageButton(Context context) {
        super(context);
    }

    public ProgressRecordImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** -1 sets no minimum. */
    public void setMinRecordProgress(int progress) {
        this.minRecordProgress = progress;
    }

    public void setShowProgress(boolean show) {
        this.progressVisible = show;
        invalidate();
    }

    public boolean getShowPause() {
        return showPause;
    }

    public void setShowPause(boolean show) {
        this.showPause = show;
        setSelected(show);
        invalidate();
    }

    public void setShowStop(boolean show) {
        this.showStop = show;
        setActivated(show);
        invalidate();
    }

    public void setCurrentProgress(int progress) {
        this.currentProgress = Math.max(0, Math.min(maxProgress, progress));
        if (progressVisible) {
            invalidate();
        }
    }

    /** The number of recorded segments, each ended by a pause point. */
    public int getHoldProgressSize() {
        return pausePoints.size();
    }

    /** Drops the last segment: the progress goes back to the pause point before it. */
    public void removeLastProgress() {
        if (!pausePoints.isEmpty()) {
            pausePoints.remove(pausePoints.size() - 1);
        }
        currentProgress = pausePoints.isEmpty() ? 0 : pausePoints.get(pausePoints.size() - 1);
        invalidate();
    }

    public void clearProgress() {
        pausePoints.clear();
        currentProgress = 0;
        invalidate();
    }

    public void setUITint(int colorRes) {
        this.tintColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }
}
