package com.fenvaro.camera.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Zoomable image view (pinch, double tap); enable() turns zooming on.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enable() {
        setZoomable(true);
    }
}
