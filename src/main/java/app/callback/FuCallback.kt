/*
 * Host-app contract covering region and download hosts, media picking, storage permission, export,
 * watermarks and navigation to the editor. Implementers must supply the abstract methods, while
 * the URL getters and the debug, night-mode, supported-function and fragment methods have
 * defaults. getBaseUrl combines useCnDomain with the three host getters, whose addresses come from
 * system properties with built-in fallbacks.
 */
package app.callback

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.home.FeatureItem
import paths.ExportPaths
import subscribe.SubscribePagerFragment

interface FuCallback {

    fun useCnDomain(): Boolean

    // Each host's address is a setting (backend.<host>), so that the local backend can answer here.
    fun getCnBaseUrl(): String = System.getProperty("backend.cdn-cn.example", "https://cdn-cn.example") + "/bundles/"

    fun getGlobalBaseUrl(): String = System.getProperty("backend.cdn-global.example", "https://cdn-global.example") + "/bundles/"

    fun getFallbackBaseUrl(): String = System.getProperty("backend.cdn-fallback.example", "https://cdn-fallback.example") + "/bundles/"

    fun isDebugMode(): Boolean = false

    /**
     * 根据资源和地区，获取对应的 baseUrl
     */
    fun getBaseUrl(isVip: Boolean = false): String {
        // Order decides: when useCnDomain is true the China URL wins even for VIP; otherwise
        // getBaseUrl() with the default isVip false returns the fallback host plus /bundles/.
        return when {
            useCnDomain() -> getCnBaseUrl()
            isVip -> getGlobalBaseUrl()
            else -> getFallbackBaseUrl()
        }
    }

    /**
     * AppConfiguration uses this only as the default when no night-mode choice is stored.
     */
    fun isNightModeDefault(): Boolean = false

    fun getMediaList(selected: Boolean): ArrayList<Uri>

    /** The capture preview's watermarks; the first is "no watermark". */
    fun getWatermarkItems(isNightMode: Boolean): ArrayList<FeatureItem>

    fun getTempPath(): String

    fun getOutputPath(): String

    fun isExporting(): Boolean

    fun requestStoragePermission(context: Activity)

    fun hasStoragePermission(): Boolean

    /**
     * Callers that omit the last two arguments export to ExportPaths.exportVideoDir with isVip
     * true.
     */
    fun go2Gallery(
        context: Context,
        srcPath: Uri,
        targetPath: String = ExportPaths.exportVideoDir,
        isVip: Boolean = true,
    )

    fun saveImage(
        context: Context,
        srcBitmap: Uri,
        displayName: String,
    )

    fun showExportDialog(
        context: Context,
        fragmentManager: FragmentManager,
        srcPath: Uri,
        displayName: String,
        isVip: Boolean,
    )

    fun openPhotoPicker(
        context: Activity,
        launcher: ActivityResultLauncher<Intent>,
        maxSelect: Int,
        minSelect: Int,
        selectMode: Int,
        selected: Boolean,
        showFreeTag: Boolean,
        payBundle: Bundle?,
        isVip: Boolean,
    )

    fun openGallery(context: Activity)

    fun isSupportedFunction(): Boolean = false

    fun intentToEditor(context: Context, uri: Uri, from: String? = null, fragment: SubscribePagerFragment? = null)

    fun parseActivityResult(result: ActivityResult): List<Uri>

    fun getFragment(): Fragment? = null

}
