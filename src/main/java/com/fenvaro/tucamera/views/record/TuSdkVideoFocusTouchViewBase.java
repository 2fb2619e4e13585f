/*
 * Turns a finished tap into a focus point. onTouchEvent converts the touch into fractions of the
 * view, checks it against regionPercent and rescales it into the region. It then passes the point
 * to the camera's focus and to gestureListener. regionPercent starts as the whole view until
 * setRegionPercent replaces it, and the camera and the listener are both optional.
 */
package com.fenvaro.tucamera.views.record;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.lasque.tusdkpulse.cx.hardware.camera.TuCamera;
import org.lasque.tusdkpulse.impl.view.widget.RegionDefaultHandler;

/**
 * The touch layer over the preview: a tap inside the preview region focuses the camera there (as
 * fractions of the region) and tells the gesture listener; taps are ignored while touchEnabled is
 * off.
 */
public class TuSdkVideoFocusTouchViewBase extends FrameLayout {
    public boolean touchEnabled = true;
    protected TuCamera camera;
    protected RegionDefaultHandler regionHandler;
    protected GestureListener gestureListener;
    protected boolean disableFocusBeep = true;
    protected final RectF regionPercent = new RectF(0.0F, 0.0F, 1.0F, 1.0F);

    public TuSdkVideoFocusTouchViewBase(Context context) {
        this(context, null);
    }

    public TuSdkVideoFocusTouchViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCamera(TuCamera camera) {
        this.camera = camera;
    }

    public void setRegionHandler(RegionDefaultHandler handler) {
        this.regionHandler = handler;
    }

    public void setGestureListener(GestureListener listener) {
        this.gestureListener = listener;
    }

    public void setDisableFocusBeep(boolean disable) {
        this.disableFocusBeep = disable;
    }

    public void setRegionPercent(RectF percent) {
        this.regionPercent.set(percent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A zero-sized view returns at once, which also keeps the divisions below from dividing by
        // zero. Returning false lets the event pass on to other views.
        if (!touchEnabled || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        // Down and move events are consumed so that the up event of the same gesture reaches this
        // view.
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return true;
        }
        float x = event.getX() / getWidth();
        float y = event.getY() / getHeight();
        if (!regionPercent.contains(x, y) || regionPercent.height() <= 0.0F) {
            return true;
        }
        // Example: with a region top of 0.1 and bottom of 0.9, a tap at y 0.5 gives (0.5 - 0.1) /
        // 0.8 = 0.5, the middle of the region.
        PointF point = new PointF((x - regionPercent.left) / regionPercent.width(),
                (y - regionPercent.top) / regionPercent.height());
        if (camera != null) {
            camera.cameraFocus().setFocus(point, null);
        }
        if (gestureListener != null) {
            gestureListener.onTouchFocus(point);
        }
        return true;
    }

    public interface GestureListener {
        default void onTouchFocus(PointF point) {
        }
    }
}
