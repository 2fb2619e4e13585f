package com.fenvaro.assemble.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh header: a spinner shown while the home screen refreshes.
 */
public class HeaderView extends FrameLayout {
    public HeaderView(Context context) {
        super(context);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
