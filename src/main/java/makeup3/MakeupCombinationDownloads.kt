/*
 * Queues a one-time download of a makeup combination file and returns a Flow that follows that
 * request by its id. The file name reaches MakeupCombDownloadWorker as input data, and the work
 * waits for a connected network.
 */
package makeup3

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.fenvaro.camera.beauty.fu.data.base.task.makeup.MakeupCombDownloadWorker
import kotlinx.coroutines.flow.Flow

fun WorkManager.enqueueCombinationDownload(fileName: String): Flow<WorkInfo?> {
    val constraints = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()

    val data = Data.Builder()
        .putString("key_makeup_comb_file_name", fileName)
        .build()

    val request = OneTimeWorkRequest.Builder(MakeupCombDownloadWorker::class.java)
        .setInputData(data)
        .setConstraints(constraints)
        .build()

    enqueue(request)
    return getWorkInfoByIdFlow(request.id)
}
