package com.fenvaro.camera.beauty.fu.data.base.task.makeup

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.download.fetchBundle
import com.faceunity.fu_ui.data.remote.ConfigFileAnalysisWorkFactory
import entity.MakeupCombBundle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.BundleState
import java.io.File

/**
 * Downloads a makeup combination bundle ("key_makeup_comb_file_name") from the host's bundle CDN
 * (FuCallback.getBaseUrl() + "makeup/") into files/makeup/ and records it in the makeup table as
 * downloaded; a failed download records it as remote.
 */
class MakeupCombDownloadWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val fileName = inputData.getString("key_makeup_comb_file_name") ?: return@withContext Result.failure()
        val dao = ConfigFileAnalysisWorkFactory.database(applicationContext).getMakeupDao()
        val target = File(File(applicationContext.filesDir, "makeup"), fileName)
        val ok = fetchBundle(applicationContext, "makeup/$fileName")
        val state = if (ok) BundleState.STATE_DOWNLOADED else BundleState.STATE_REMOTE
        dao.upsertBundle(
            MakeupCombBundle(dao.getBundleByFileName(fileName)?.id ?: 0, fileName, target.path.takeIf { ok }, state)
        )
        if (ok) Result.success() else Result.failure()
    }
}
