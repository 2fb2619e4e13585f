/*
 * Builds the AI image feature's dependencies from one AiImageCallback. requireAiImageCallback
 * fetches that callback from ProxyUtils, and its settings then drive the other calls: which
 * generation repository is used, which uploader rule applies, and which values configure
 * AiImageRepository2. provideDao is separate and only opens the task DAO from AiImageDatabase.
 */
package app.aiimage

import android.content.Context
import app.distributor.DistributorRepository
import app.images.dao.TaskDao
import ai.images.repository.AiImageRepository
import ai.images.repository.AiImageRepository2
import ai.images.repository.GenerationRepository
import com.fenvaro.ai.images.core.proxy.AiImageCallback
import com.fenvaro.ai.images.core.proxy.ProxyUtils
import com.fenvaro.ai.images.data.local.AiImageDatabase
import image.upload.ImageUploaderRule
import image.upload.OssImageUploader

object AiImageProvider {

    /**
     * The !! throws NullPointerException when ProxyUtils yields no proxy or the proxy's
     * aiImageCallback is null, so call this only after that callback has been set.
     */
    fun requireAiImageCallback(): AiImageCallback =
        ProxyUtils.getAnnotationAiImageProxy()?.aiImageCallback!!

    fun provideDao(context: Context): TaskDao =
        AiImageDatabase.getInstance(context).taskDao()

    fun selectRepository(
        aiImageCallback: AiImageCallback,
        aiImageRepo: AiImageRepository,
        distributorRepo: DistributorRepository,
    ): GenerationRepository = when (aiImageCallback.generationImpl) {
        GenerationRepository.GenerationImpl.ThirdParty -> aiImageRepo
        GenerationRepository.GenerationImpl.TransferServer -> distributorRepo
    }

    fun resolveUploaderRule(
        context: Context,
        aiImageCallback: AiImageCallback
    ): ImageUploaderRule {
        // A null rule from the callback falls back to a rule whose default uploader is an
        // OssImageUploader bound to the given context.
        return aiImageCallback.getImageUploaderRule(context)
            ?: ImageUploaderRule(defaultUploader = OssImageUploader(context))
    }

    fun createRepositoryConfig(context: Context, aiImageCallback: AiImageCallback): AiImageRepository2 {
        return AiImageRepository2.getOrCreate(
            context = context,
            configureUrl = aiImageCallback.configureUrl,
            pointsRule = aiImageCallback.pointsRule,
            titleMap = aiImageCallback.titleMap,
            excludedCategoryKeys = aiImageCallback.excludedCategoryKeys,
        )
    }
}
