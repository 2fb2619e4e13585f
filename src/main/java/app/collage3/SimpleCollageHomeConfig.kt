/*
 * Simple-collage settings that match CollageHomeConfig: going home finishes the activity, and
 * exports use the "Camera" folder name.
 */
package app.collage3

import android.app.Activity
import com.fenvaro.photo.simple.collage.proxy.SimpleCollageConfig

class SimpleCollageHomeConfig : SimpleCollageConfig {
    override fun actionToHome(activity: Activity) {
        activity.finish()
    }

    override fun exportFolderName(): String = "Camera"
}
