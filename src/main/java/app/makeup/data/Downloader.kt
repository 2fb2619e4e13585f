package app.makeup.data

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.download.StickerDownloadWork
import app.download.observeStickerDownload
import app.makeup.entities.StickerEntity
import com.faceunity.fu_ui.data.remote.ConfigFileAnalysisWorkFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformWhile
import kotlinx.coroutines.withContext

/**
 * Downloads a sticker's bundle through the camera's sticker download work (its stored row is marked
 * downloading, 1, first); the flow reports 1 while it runs, then 2 when the bundle is in files/sticker or 3 when it failed.
 */
class Downloader {
    fun download(context: Context, sticker: StickerEntity): Flow<Int> = flow {
        val workManager = WorkManager.getInstance(context)
        val dao = ConfigFileAnalysisWorkFactory.database(context).getStickerDao()
        withContext(Dispatchers.IO) { dao.updateBean(dao.getBeanById(sticker.stickerId).apply { downloadStatus = 1 }) }
        workManager.enqueueUniqueWork(
            StickerDownloadWork.workName(sticker), ExistingWorkPolicy.KEEP, StickerDownloadWork.request(sticker)
        )
        emitAll(observeStickerDownload(workManager, sticker)!!.filterNotNull().map { info ->
            when (info.state) {
                WorkInfo.State.SUCCEEDED -> 2
                WorkInfo.State.FAILED, WorkInfo.State.CANCELLED -> 3
                else -> 1
            }
        }.transformWhile { emit(it); it == 1 })
    }
}
