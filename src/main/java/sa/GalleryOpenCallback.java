/*
 * Runs once the gallery permission is granted and launches the app's gallery through a CGallery
 * builder with the action string shown.
 */
package sa;

import android.widget.ImageView;

import com.fenvaro.lib.cgallery.CGallery;
import com.fenvaro.tucamera.CameraActivity;

import xa.PermissionHelper;

/** The album button, with the gallery permission: opens the app's gallery. */
public final class GalleryOpenCallback implements PermissionHelper.Callback {
    private final CameraActivity activity;
    private final ImageView thumb;

    public GalleryOpenCallback(CameraActivity activity, ImageView thumb) {
        this.activity = activity;
        this.thumb = thumb;
    }

    @Override
    public void onGranted() {
        // The thumbnail is disabled only while build and start run, and it is enabled again as
        // soon as start returns.
        thumb.setEnabled(false);
        new CGallery.Builder(activity, "cgallery.intent.action.APP").build().start();
        thumb.setEnabled(true);
    }
}
