package apps

import android.content.Context
import android.content.pm.PackageManager

object PackageUtils {
    /** True when the package is installed on the device. */
    @JvmStatic
    fun isInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
