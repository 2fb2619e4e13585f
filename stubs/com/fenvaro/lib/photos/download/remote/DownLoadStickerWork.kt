// Stand-in for the sticker shop library's group download worker (com.fenvaro.lib.photos, not
// served): downloads sticker/<group>.zip from the shop server (ServerConfig.getBaseUrl) with its
// progress and unpacks its images into files/sticker/<group>, where the downloaded groups are read.
package com.fenvaro.lib.photos.download.remote

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.util.ServerConfig
import java.io.File
import java.net.URL
import java.util.zip.ZipInputStream

class DownLoadStickerWork(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val name = inputData.getString(KEY_NAME) ?: return Result.failure()
        return try {
            setProgress(workDataOf(KEY_NAME to name, KEY_STATE to 2, KEY_PROGRESS to 0f))
            val connection = URL(ServerConfig.getBaseUrl() + "sticker/" + name + ".zip").openConnection()
            val total = connection.contentLengthLong
            val zip = File(applicationContext.cacheDir, "$name.zip")
            connection.getInputStream().use { input ->
                zip.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    var done = 0L
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        done += read
                        if (total > 0) setProgress(workDataOf(KEY_NAME to name, KEY_STATE to 2, KEY_PROGRESS to done * 100f / total))
                    }
                }
            }
            val folder = File(applicationContext.filesDir, "sticker/$name").apply { mkdirs() }
            ZipInputStream(zip.inputStream()).use { entries ->
                while (true) {
                    val entry = entries.nextEntry ?: break
                    if (!entry.isDirectory) File(folder, File(entry.name).name).outputStream().use { entries.copyTo(it) }
                }
            }
            zip.delete()
            Result.success(workDataOf(KEY_NAME to name, KEY_STATE to 4))
        } catch (e: Exception) {
            Result.failure(workDataOf(KEY_NAME to name, KEY_STATE to 3))
        }
    }

    companion object {
        private const val KEY_NAME = "key-download-group-name"
        private const val KEY_STATE = "key-download-state"
        private const val KEY_PROGRESS = "key-download-progress"

        /** Starts the download of a group (named as the shop's group page calls it). */
        @JvmStatic
        fun g(context: Context, groupName: String) {
            val request = OneTimeWorkRequestBuilder<DownLoadStickerWork>().setInputData(workDataOf(KEY_NAME to groupName)).build()
            WorkManager.getInstance(context).enqueueUniqueWork(groupName, ExistingWorkPolicy.REPLACE, request)
        }
    }
}
