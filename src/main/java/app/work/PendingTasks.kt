package app.work

import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.fenvaro.ai.images.tasks.RecoverTaskWorker

/**
 * Queues the recovery of the generation tasks left recoverable in the database: RecoverTaskWorker
 * asks the server for each, once the network is there. A recovery already queued is kept.
 */
fun startPendingTasks(workManager: WorkManager) {
    val request = OneTimeWorkRequest.Builder(RecoverTaskWorker::class.java)
        .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
        .build()
    workManager.enqueueUniqueWork("recover_task", ExistingWorkPolicy.KEEP, request)
}
