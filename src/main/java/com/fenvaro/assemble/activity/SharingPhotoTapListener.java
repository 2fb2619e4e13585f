/*
 * Finishes the given activity on any tap the photo view reports on the photo. The tap coordinates
 * are ignored, so every spot on the image closes the screen.
 */
package com.fenvaro.assemble.activity;

import android.app.Activity;
import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

/** A tap on the full-screen photo closes it. */
class SharingPhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
    private final Activity activity;

    SharingPhotoTapListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        activity.finish();
    }
}
