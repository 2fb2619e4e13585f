/*
 * Passes a makeup bundle download request straight to the downloader and returns its result
 * unchanged.
 */
package makeup

import android.content.Context
import app.makeup.data.Downloader
import Dn.f_2

class BundleDownloader(private val downloader: Downloader) {
    fun downloadBundle(context: Context, makeupBundleFileName: String): f_2 =
        downloader.download(context, makeupBundleFileName)
}
