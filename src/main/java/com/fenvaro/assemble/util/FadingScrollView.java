/*
 * A ScrollView that forwards every scroll change to one optional listener. It passes itself and
 * the new horizontal and vertical offsets, and drops the old offsets.
 */
package com.fenvaro.assemble.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll position, so the home screen can fade its status bar.
 */
public class FadingScrollView extends ScrollView {
    public interface ScrollViewListener {
        void onScrollChanged(ScrollView scrollView, int x, int y);
    }

    /**
     * Holds a single listener: setting another replaces it, and setting null stops the reports.
     */
    private ScrollViewListener scrollViewListener;

    public FadingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        scrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t);
        }
    }
}
