/*
 * Collage template settings: going home just finishes the current activity, and exports use the
 * "Camera" folder name.
 */
package app.collage3

import android.app.Activity
import com.fenvaro.collage.template.proxy.CollageTemplateConfig

class CollageHomeConfig : CollageTemplateConfig {
    override fun actionToHome(activity: Activity) {
        activity.finish()
    }

    override fun exportFolderName(): String = "Camera"
}
