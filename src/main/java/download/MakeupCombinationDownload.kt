/*
 * Maps WorkManager progress of the queued download to bundle states, ending the flow after the
 * first finished state.
 */
package download

import androidx.work.WorkInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformWhile
import makeup3.enqueueCombinationDownload
import model.BundleState
import work.DownloadManager

/** Queues the download of the combination bundle [url] and follows it until it ends. */
fun downloadMakeupCombination(manager: DownloadManager, url: String): Flow<BundleState> =
    manager.workManager.enqueueCombinationDownload(url).filterNotNull()
        .transformWhile { emit(it); !it.state.isFinished }
        .map {
            // Because transformWhile emits before testing, the finished WorkInfo still reaches
            // this mapping; for example ENQUEUED, RUNNING, SUCCEEDED gives DOWNLOADING,
            // DOWNLOADING, DOWNLOADED.
            when (it.state) {
                WorkInfo.State.SUCCEEDED -> BundleState.STATE_DOWNLOADED
                // Failure and cancellation both map to STATE_REMOTE; only success gives
                // STATE_DOWNLOADED.
                WorkInfo.State.FAILED, WorkInfo.State.CANCELLED -> BundleState.STATE_REMOTE
                else -> BundleState.STATE_DOWNLOADING
            }
        }
