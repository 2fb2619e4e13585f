// Stand-in for org.lasque.tusdkpulse.impl.view.widget.RegionDefaultHandler, TuSDK Pulse's preview
// region calculator (vendor SDK, not served): for a width/height ratio it works out the preview's
// rectangle inside the wrap size, as fractions, starting at the top offset. Until a wrap size is set,
// it is the screen's size.
package org.lasque.tusdkpulse.impl.view.widget;

import android.graphics.RectF;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;

public class RegionDefaultHandler {
    private TuSdkSize wrapSize;
    private float offsetTopPercent;
    private RectF rectPercent = new RectF(0.0F, 0.0F, 1.0F, 1.0F);

    public TuSdkSize getWrapSize() {
        if (wrapSize == null) {
            android.util.DisplayMetrics metrics = android.content.res.Resources.getSystem().getDisplayMetrics();
            return new TuSdkSize(metrics.widthPixels, metrics.heightPixels);
        }
        return wrapSize;
    }

    public void setWrapSize(TuSdkSize size) {
        this.wrapSize = size;
    }

    public void setOffsetTopPercent(float percent) {
        this.offsetTopPercent = percent;
    }

    public RectF getRectPercent() {
        return rectPercent;
    }

    /** ratio = width / height of the preview; 0 or no wrap size gives the whole area. */
    public RectF changeWithRatio(float ratio, RegionChangeListener listener) {
        RectF rect = new RectF(0.0F, 0.0F, 1.0F, 1.0F);
        TuSdkSize wrapSize = getWrapSize();
        if (ratio > 0.0F && wrapSize.width > 0 && wrapSize.height > 0) {
            float heightPercent = Math.min(1.0F, wrapSize.width / ratio / wrapSize.height);
            float top = Math.max(0.0F, Math.min(offsetTopPercent, 1.0F - heightPercent));
            rect.set(0.0F, top, 1.0F, top + heightPercent);
        }
        rectPercent = rect;
        if (listener != null) {
            listener.onRegionChanged(rect);
        }
        return rect;
    }

    public interface RegionChangeListener {
        void onRegionChanged(RectF rectPercent);
    }
}
