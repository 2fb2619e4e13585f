package download

import android.content.Context
import okhttp3.OkHttpClient

/** The app's one download manager: the Downloader that sticker and makeup bundles go through. */
class DownloadManager private constructor(val downloader: Downloader) {
    companion object {
        @Volatile
        private var instance: DownloadManager? = null

        fun getInstance(context: Context): DownloadManager =
            instance ?: synchronized(this) {
                instance ?: DownloadManager(Downloader(OkHttpClient())).also { instance = it }
            }
    }
}
