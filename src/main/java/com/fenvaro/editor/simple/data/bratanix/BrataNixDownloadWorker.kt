/*
 * Background job that fetches one live sticker's file and records its download state. It reads the
 * sticker by id, marks it loading, downloads on the IO dispatcher into the local live-sticker
 * folder, then marks it done or resets it. It reports success or failure to WorkManager.
 */
package com.fenvaro.editor.simple.data.bratanix

import android.content.Context
import android.preference.PreferenceManager
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.videoeditor.data.DownloadFileHelper
import app.videoeditor.data.SharedPrefsDataConfig
import bratanix.BrataNixRepository
import bratanix.DataServices
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sticker.BrataNixType

/**
 * Loads the PAG file of the live sticker "brataNixId" into the local live-sticker folder; the
 * sticker's state goes 1 (loading) → 2 (on this device), or back to 0 when the load fails.
 */
class BrataNixDownloadWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val id = inputData.getLong("brataNixId", -1L)
        val repository = BrataNixRepository(applicationContext)
        // If no sticker matches the id, the job fails before any state is written.
        val sticker = repository.getSticker(id) ?: return Result.failure()
        repository.updateProgress(id, 1)
        val config = SharedPrefsDataConfig(applicationContext, PreferenceManager.getDefaultSharedPreferences(applicationContext))
        // The download blocks, so it runs on the IO dispatcher. The address is the preset folder
        // on the non-CN host plus the file name, and the sticker's MD5 goes to the helper with it.
        val loaded = withContext(Dispatchers.IO) {
            DownloadFileHelper.downloadToDir(
                applicationContext, DataServices(config).coService,
                config.getRemoteBrataNixDirUrl(false, BrataNixType.PRESET) + "/" + sticker.fileName,
                sticker.fileName, File(config.getGetDataDir(), config.getLocalBrataNixSaveDir()).path, sticker.md5,
            )
        }
        // On failure the state goes back to 0 instead of staying at 1, loading.
        repository.updateProgress(id, if (loaded) 2 else 0)
        return if (loaded) Result.success() else Result.failure()
    }
}
