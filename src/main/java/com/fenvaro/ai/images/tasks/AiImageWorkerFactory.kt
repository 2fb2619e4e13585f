package com.fenvaro.ai.images.tasks

import ai.images.repository.GenerationRepository
import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import app.distributor.DistributorRepository
import com.fenvaro.ai.images.core.proxy.AiImageCallback
import com.fenvaro.ai.images.core.proxy.ProxyUtils
import com.fenvaro.ai.images.data.local.AiImageDatabase
import image.upload.ImageUploaderRule
import image.upload.OssImageUploader

/**
 * Builds the AI image workers with the task DAO, the generation backend and the host's callback
 * (found through ProxyUtils); other workers are left to the next factory.
 */
class AiImageWorkerFactory : WorkerFactory() {
    override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters): ListenableWorker? {
        val taskDao by lazy { AiImageDatabase.getInstance(appContext).taskDao() }
        return when (workerClassName) {
            GenerationWorker::class.java.name ->
                GenerationWorker(appContext, workerParameters, generationRepository(appContext), callback())
            TaskResumeWorker::class.java.name ->
                TaskResumeWorker(appContext, workerParameters, taskDao, generationRepository(appContext), callback())
            RecoverTaskWorker::class.java.name ->
                RecoverTaskWorker(appContext, workerParameters, generationRepository(appContext), taskDao, callback())
            else -> null
        }
    }

    companion object {
        @Volatile
        private var repository: GenerationRepository? = null

        @Volatile
        private var host: AiImageCallback? = null

        /**
         * The host's callback, one per process: it finds the account session on its first call
         * with a context, which its context-free calls (refreshPoints) then use.
         */
        fun callback(): AiImageCallback = host ?: synchronized(this) {
            host ?: ProxyUtils.getAnnotationAiImageProxy().aiImageCallback.also { host = it }
        }

        /**
         * The generation backend, one per process: the transfer server, which the host's callback
         * picks (its generationImpl); the third-party backend is not in this program.
         */
        fun generationRepository(context: Context): GenerationRepository = repository ?: synchronized(this) {
            repository ?: callback().let { host ->
                DistributorRepository(
                    context.applicationContext, host,
                    host.getImageUploaderRule(context) ?: ImageUploaderRule(defaultUploader = OssImageUploader(context)),
                )
            }.also { repository = it }
        }
    }
}
