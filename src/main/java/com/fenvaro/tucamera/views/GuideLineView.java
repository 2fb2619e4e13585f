/*
 * Draws a rule-of-thirds grid over the view's own bounds, and only while the flag is on.
 * setGuidesLine stores the flag and invalidates, so onDraw repaints at once and returns early
 * while the flag is false.
 */
package com.fenvaro.tucamera.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The preview's grid: two vertical and two horizontal thirds lines while the guides are on. */
public class GuideLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean guidesLine = false;

    public GuideLineView(Context context) {
        this(context, null);
    }

    public GuideLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(160, 255, 255, 255));
        // The stroke is one density unit in pixels and never thinner than one pixel, so the lines
        // stay visible on low-density screens.
        paint.setStrokeWidth(Math.max(1.0F, getResources().getDisplayMetrics().density));
    }

    public void setGuidesLine(boolean enabled) {
        this.guidesLine = enabled;
        invalidate();
    }

    public boolean isGuidesLine() {
        return guidesLine;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!guidesLine) {
            return;
        }
        float w = getWidth();
        float h = getHeight();
        // i = 1 and 2 give the lines at one third and two thirds. For example, a width of 900 puts
        // the vertical lines at x = 300 and 600.
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(w * i / 3.0F, 0.0F, w * i / 3.0F, h, paint);
            canvas.drawLine(0.0F, h * i / 3.0F, w, h * i / 3.0F, paint);
        }
    }
}
