package work

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.work.Data
import androidx.work.WorkInfo
import androidx.work.WorkManager

/** The sticker group downloads: one unique WorkManager work per group name. */
class DownloadManager private constructor(val workManager: WorkManager) {
    fun getWorkInfos(name: String?): LiveData<List<DownloadWorkInfo>> =
        workManager.getWorkInfosForUniqueWorkLiveData(name.orEmpty()).map { infos -> infos.map { DownloadWorkInfo(it) } }

    fun cancelWork(name: String?) {
        workManager.cancelUniqueWork(name.orEmpty())
    }

    companion object {
        @Volatile
        private var instance: DownloadManager? = null

        @JvmStatic
        fun getInstance(context: Context): DownloadManager =
            instance ?: synchronized(this) {
                instance ?: DownloadManager(WorkManager.getInstance(context.applicationContext)).also { instance = it }
            }
    }
}

/** One download's state, with its progress while it runs and its output once it ends. */
class DownloadWorkInfo(private val info: WorkInfo) {
    fun getData(): Data = if (info.state.isFinished) info.outputData else info.progress

    fun getState(): WorkInfo.State = info.state
}
