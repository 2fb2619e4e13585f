package app.download

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.faceunity.camera8.AppComponentImpl
import com.faceunity.fu_ui.data.remote.ConfigFileAnalysisWorkFactory
import dagger.hilt.internal.GeneratedComponentManager
import com.fenvaro.camera.beauty.fu.data.base.entity.sticker.StickerBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import java.io.File
import java.net.URL

/**
 * Downloads a camera sticker's bundle from the host's bundle CDN (FuCallback.getBaseUrl) into
 * files/sticker/, where the render repository loads it, and marks its row downloaded (2); a failed
 * download marks it not downloaded (0) again.
 */
class StickerDownloadWork(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val id = inputData.getInt(KEY_ID, -1)
        val bundleName = inputData.getString(KEY_BUNDLE) ?: return@withContext Result.failure()
        val dao = ConfigFileAnalysisWorkFactory.database(applicationContext).getStickerDao()
        val ok = fetchBundle(applicationContext, "sticker/" + bundleName)
        val bean = dao.getBeanById(id)
        bean.downloadStatus = if (ok) 2 else 0
        dao.updateBean(bean)
        if (ok) Result.success() else Result.failure()
    }

    companion object {
        private const val KEY_ID = "sticker_id"
        private const val KEY_BUNDLE = "bundle_name"

        fun workName(sticker: StickerBean) = "sticker_download_" + sticker.stickerId

        fun request(sticker: StickerBean): OneTimeWorkRequest =
            OneTimeWorkRequest.Builder(StickerDownloadWork::class.java)
                .setInputData(workDataOf(KEY_ID to sticker.stickerId, KEY_BUNDLE to sticker.bundleName))
                .build()
    }
}

/**
 * Downloads [path] from the host's bundle CDN (FuCallback.getBaseUrl) into files/[path]; false when
 * that fails.
 */
fun fetchBundle(context: Context, path: String): Boolean = try {
    val target = File(context.filesDir, path)
    target.parentFile?.mkdirs()
    val part = File(target.path + ".part")
    val host = (context as GeneratedComponentManager<*>).generatedComponent() as AppComponentImpl
    URL(host.getFuCallback().getBaseUrl() + path).openStream().use { input ->
        part.outputStream().use { input.copyTo(it) }
    }
    part.renameTo(target)
} catch (e: Exception) {
    false
}

/** The state of the sticker's download work, null until it is queued. */
fun observeStickerDownload(workManager: WorkManager, sticker: StickerBean): Flow<WorkInfo?>? =
    workManager.getWorkInfosForUniqueWorkFlow(StickerDownloadWork.workName(sticker)).map { it.firstOrNull() }
