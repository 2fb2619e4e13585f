package compat

import android.os.Build
import android.view.WindowManager

/**
 * Window layout helpers for dialogs.
 */
object WindowLayoutHelper {

    /**
     * Sets the display-cutout mode (1 = short edges) on API 28 and later; older versions have none.
     */
    @JvmStatic
    fun applyLayoutMode(params: WindowManager.LayoutParams, mode: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = mode
        }
    }
}
