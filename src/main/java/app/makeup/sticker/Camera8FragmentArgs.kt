/*
 * Rebuilds the camera screen's four arguments from a Bundle. Each key that is missing falls back
 * to a default: 0 for cameraType, -1 for beautyType, and null for bundleName and styleItemKey.
 */
package app.makeup.sticker

import android.os.Bundle
import androidx.navigation.NavArgs

data class Camera8FragmentArgs(
    val cameraType: Int,
    val bundleName: String?,
    val beautyType: Int,
    val styleItemKey: String?
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): Camera8FragmentArgs {
            bundle.classLoader = Camera8FragmentArgs::class.java.getClassLoader()
            var value = 0
            val cameraType = if (bundle.containsKey("cameraType")) {
                bundle.getInt("cameraType")
            } else {
                0
            }
            val bundleName = if (bundle.containsKey("bundleName")) {
                bundle.getString("bundleName")
            } else {
                null
            }
            // beautyType defaults to -1, not 0 as cameraType does, and the reused local value
            // carries only this field into the constructor.
            if (bundle.containsKey("beautyType")) {
                value = bundle.getInt("beautyType")
            } else {
                value = -1
            }
            val styleItemKey = if (bundle.containsKey("styleItemKey")) {
                bundle.getString("styleItemKey")
            } else {
                null
            }
            return Camera8FragmentArgs(
                cameraType = cameraType,
                bundleName = bundleName,
                beautyType = value,
                styleItemKey = styleItemKey
            )
        }
    }
}
