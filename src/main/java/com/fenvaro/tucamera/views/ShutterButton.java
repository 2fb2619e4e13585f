/*
 * Holds the state that onDraw reads: the scale ratios, maxProgress, currentProgress, pausePoints
 * and tintColor. Subclasses change these fields directly and then invalidate. Touches become
 * listener calls in pairs, pressed(true) then pressed(false), with a click only for an up event
 * inside the bounds. performClick also reports a click, so clicks raised from code or
 * accessibility reach the same listener.
 */
package com.fenvaro.tucamera.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera's round shutter. A press and its release reach the listener as pressed(true/false);
 * a release inside the button is also a click. With the progress shown, a ring fills to the
 * current progress (0 to maxProgress degrees) and marks each pause point.
 */
public class ShutterButton extends View {
    /**
     * The scale ratios resize only the drawn circle; its centre stays at the middle of the real
     * bounds.
     */
    public float scaleRatioX = 1.0F;
    public float scaleRatioY = 1.0F;
    /**
     * This is the number of progress units in one full turn. At 360, one unit is one degree, and a
     * value of 0 or less hides the arc.
     */
    public int maxProgress = 360;
    public final List<Integer> pausePoints = new ArrayList<>();
    public boolean progressVisible = false;
    protected int currentProgress = 0;
    protected int tintColor = Color.WHITE;
    private ShutterButtonListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();

    public ShutterButton(Context context) {
        this(context, null);
    }

    public ShutterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnShutterButtonListener(ShutterButtonListener listener) {
        this.listener = listener;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled button consumes nothing and calls no listener.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                if (listener != null) {
                    listener.onShutterButtonPressed(true);
                }
                // The down event must be consumed for the up or cancel of the same gesture to
                // arrive here.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel never counts as inside, so it reports the release without a click.
                // Points on the edges count as inside.
                boolean inside = event.getActionMasked() == MotionEvent.ACTION_UP
                        && event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight();
                setPressed(false);
                if (listener != null) {
                    listener.onShutterButtonPressed(false);
                    if (inside) {
                        listener.onShutterButtonClick();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (listener != null) {
            listener.onShutterButtonClick();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() * scaleRatioX;
        float h = getHeight() * scaleRatioY;
        float cx = getWidth() / 2.0F;
        float cy = getHeight() / 2.0F;
        // Example: a 120 x 120 view at ratio 1 gives a stroke of 10, a ring radius of 50 and an
        // inner disc radius of 50 - 15 = 35.
        float stroke = Math.min(w, h) / 12.0F;
        float radius = Math.min(w, h) / 2.0F - stroke;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(tintColor);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        // setAlpha after setColor replaces the tint's own alpha: 160 while pressed, opaque
        // otherwise.
        paint.setAlpha(isPressed() ? 160 : 255);
        canvas.drawCircle(cx, cy, radius - stroke * 1.5F, paint);
        if (progressVisible && maxProgress > 0) {
            ring.set(cx - radius, cy - radius, cx + radius, cy + radius);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.rgb(255, 64, 96));
            // The arc starts at the top (-90 degrees) and runs clockwise. Progress 90 of 360
            // sweeps a quarter turn.
            canvas.drawArc(ring, -90.0F, 360.0F * currentProgress / maxProgress, false, paint);
            paint.setColor(Color.WHITE);
            for (Integer point : pausePoints) {
                // Each mark is a 2-degree arc centred on the point's angle. Point 180 of 360 spans
                // 89 to 91 degrees, which is the bottom of the ring.
                canvas.drawArc(ring, -90.0F + 360.0F * point / maxProgress - 1.0F, 2.0F, false, paint);
            }
        }
    }

    public interface ShutterButtonListener {
        void onShutterButtonClick();

        void onShutterButtonPressed(boolean pressed);
    }
}
