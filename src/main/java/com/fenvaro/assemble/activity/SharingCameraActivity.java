/*
 * Shows the image from the "file" intent extra full-screen and zoomable, with system bars hidden
 * from creation. Glide loads the path into a PhotoView using DiskCacheStrategy.ALL and no
 * animation. A PhotoViewAttacher wraps that view for gestures and forwards photo taps to
 * SharingPhotoTapListener, which receives this activity.
 */
package com.fenvaro.assemble.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.fenvaro.assemble.R;
import com.fenvaro.camera.view.PhotoView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class SharingCameraActivity extends AppCompatActivity {

    private PhotoViewAttacher photoAttacher;

    /**
     * Same API-level branches as PreviewActivity.hideSystemUi: nothing up to Honeycomb, a raw flag
     * value before KitKat, and sticky immersive with hidden navigation from KitKat on.
     */
    private void hideSystemUi() {
        int uiOptions;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                return;
            uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Clears every system UI flag on any API level above Honeycomb.
     */
    final void showSystemUi() {
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) ||
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(0);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        setContentView(R.layout.activity_sharingcamera);
        // Called once, right after setContentView; unlike PreviewActivity, it is not reapplied in
        // onResume.
        hideSystemUi();

        final String path = getIntent().getStringExtra("file");
        final PhotoView photoView = (PhotoView) findViewById(R.id.sharing_share);
        // The attacher is kept in a field so that it stays linked to photoView for the life of
        // the activity.
        photoAttacher = new PhotoViewAttacher(photoView);
        if (path != null) {
            if (path != null)
                Glide.with(this).load(path).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).dontAnimate().into(photoView);
        }
        // Taps on the photo are handed to a listener given this activity.
        photoAttacher.setOnPhotoTapListener(new SharingPhotoTapListener(this));
    }
}
