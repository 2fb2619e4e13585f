/*
 * Starts the camera activity by its class name string, so this module needs no compile-time
 * reference to that class, and passes cam_camera_mode 0.
 */
package com.fenvaro.assemble.components;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the TuSDK camera screen (com.fenvaro.tucamera.CameraActivity) in photo mode.
 */
public class CameraLauncher {
    static final String CAMERA_ACTIVITY = "com.fenvaro.tucamera.CameraActivity";

    public void launch(Activity activity) {
        Intent intent = new Intent();
        intent.setClassName(activity, CAMERA_ACTIVITY);
        intent.putExtra("cam_camera_mode", 0);
        activity.startActivity(intent);
    }
}
