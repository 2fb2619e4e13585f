package com.faceunity.camera8.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page indicator view of the pagerScreen layout (app.databinding.PagerScreenBinding binds it by
 * id; no caller sets it up further).
 */
public class ViewPagerIndicator extends View {
    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
