package d4;

import android.app.Activity;

import java.util.List;

import n4.CameraMode;

/** What a camera session offers: its modes and its watermarks. */
public interface FilterSource {
    List<CameraMode> cameraModes();

    /** Drawable ids, or the date watermark (20211027). */
    List<Integer> watermarkIds();

    /**
     * Opens the camera screen (fast start); requestCode as for startActivityForResult, -1 for
     * none.
     */
    void start(Activity activity, int facing, int requestCode);
}
