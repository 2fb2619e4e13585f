package o4;

import android.app.Activity;
import android.content.Intent;

import com.fenvaro.tucamera.CameraActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import d4.FilterSource;
import n4.CameraMode;

/** The camera's session settings: photo, video and edit modes, and the date watermark. */
public class CameraSession implements FilterSource {
    public static final int DATE_WATERMARK = 20211027;

    @Override
    public List<CameraMode> cameraModes() {
        return Arrays.asList(CameraMode.CAMERA, CameraMode.VIDEO, CameraMode.EDIT);
    }

    @Override
    public List<Integer> watermarkIds() {
        return Collections.singletonList(DATE_WATERMARK);
    }

    /** The camera screen picks its own facing (front) when it opens; facing is not handed on. */
    @Override
    public void start(Activity activity, int facing, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CameraActivity.class).putExtra("cam_camera_mode", 0), requestCode);
    }
}
