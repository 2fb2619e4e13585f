package mainui

import android.app.Activity
import android.content.Intent
import com.fenvaro.tucamera.CameraActivity
import xa.PermissionHelper

/**
 * The camera home's camera button, once its permissions are granted: opens the camera screen in
 * the given camera mode (0 photo, 1 video, 2 edit).
 */
class CameraClickCallback(private val activity: Activity, private val cameraMode: Int) : PermissionHelper.Callback {
    override fun onGranted() {
        activity.startActivity(Intent(activity, CameraActivity::class.java).putExtra("cam_camera_mode", cameraMode))
    }
}
