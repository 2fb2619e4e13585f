/*
 * Adds only constructors to TuSdkVideoFocusTouchViewBase, so all of the tap handling in this
 * layout comes from the base class.
 */
package com.fenvaro.tucamera.views.record;

import android.content.Context;
import android.util.AttributeSet;

/** The camera screen's focus touch layer (R.id.lsq_focus_touch_view). */
public class TuSdkVideoFocusTouchView extends TuSdkVideoFocusTouchViewBase {
    public TuSdkVideoFocusTouchView(Context context) {
        super(context);
    }

    public TuSdkVideoFocusTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
