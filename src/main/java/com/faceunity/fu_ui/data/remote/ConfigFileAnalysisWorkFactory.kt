/*
 * Builds ConfigFileAnalysisWork for WorkManager. createWorker first initializes app preferences,
 * then opens the process-wide database. It wires one strings repository into both the sticker
 * repository and the worker, alongside two remote data services.
 */
package com.faceunity.fu_ui.data.remote

import android.content.Context
import androidx.room.Room
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import app.makeup.data.StickerStringsRepository
import com.fenvaro.camera.beauty.fu.data.base.FuRemoteDataService
import com.fenvaro.camera.beauty.fu.data.base.db.AppDatabase
import sticker.repo.AppPreferences
import sticker.repo.StickerRepository
import sticker.repo.StickerSettings

/**
 * Builds ConfigFileAnalysisWork with the sticker database and the two config hosts (CDN first,
 * the OSS copy as fallback); other workers are left to the default factory.
 */
class ConfigFileAnalysisWorkFactory : WorkerFactory() {
    override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters): ListenableWorker? {
        if (workerClassName != ConfigFileAnalysisWork::class.java.name) return null
        AppPreferences.init(appContext)
        val db = database(appContext)
        val strings = StickerStringsRepository(db.getJsonDao())
        // Each service's base URL comes from a system property, or from its default when the
        // property is unset, with /bundles/ appended.
        return ConfigFileAnalysisWork(
            appContext, workerParameters,
            StickerRepository(db.getStickerDao(), strings) { StickerSettings() },
            strings,
            FuRemoteDataService(System.getProperty("backend.cdn-fallback.example", "https://cdn-fallback.example") + "/bundles/"),
            FuRemoteDataService(System.getProperty("backend.cdn-global.example", "https://cdn-global.example") + "/bundles/")
        )
    }

    companion object {
        @Volatile
        private var db: AppDatabase? = null

        fun database(context: Context): AppDatabase = db ?: synchronized(this) {
            db ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "fu_sticker.db").build().also { db = it }
        }
    }
}
