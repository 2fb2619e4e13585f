/*
 * Queues a one-time run of BrataNixDownloadWorker for a single item, held until a network
 * connection is available, with the item's id passed as "brataNixId".
 */
package bratanix

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.fenvaro.editor.simple.data.bratanix.BrataNixDownloadWorker
import com.fenvaro.editor.simple.data.bratanix.bean.BrataNix as EditorConfigHolder

/**
 * 为 Live Sticker 增加一个联网下载的队列请求
 */
fun WorkManager.enqueueDownload(brataNix: EditorConfigHolder) {
  // Each call adds a separate request with no unique name, so repeated calls for the same id queue
  // repeated runs.
  val workRequest: OneTimeWorkRequest =
    OneTimeWorkRequest.Builder(BrataNixDownloadWorker::class.java)
      .setConstraints(
        Constraints.Builder()    // 联网时触发
          .setRequiredNetworkType(NetworkType.CONNECTED)
          .build(),
      )
      .setInputData(
        Data.Builder()    // 为执行环境增加一个动态数据
          .putLong("brataNixId", brataNix.id)
          .build(),
      )
      .build()
  // 执行入队
  enqueue(workRequest)
}
