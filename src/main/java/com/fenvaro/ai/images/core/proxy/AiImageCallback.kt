/*
 * Declares the host's side as three kinds of member: suspend functions run inside coroutines, the
 * Flow functions stream Boolean answers such as login state, and the plain properties hold
 * configuration the module reads. AiImageWorkerFactory keeps one instance per process.
 */
package com.fenvaro.ai.images.core.proxy

import ai.images.repository.GenerationRepository
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.fenvaro.ai.images.data.model.PointsRule
import com.fenvaro.ai.images.data.model.RemoteHistoryTask
import image.upload.ImageUploaderRule
import kotlinx.coroutines.flow.Flow

/**
 * What the AI image module asks of its host app: points, login, signing, history, settings.
 * The host's implementation is found through ProxyUtils.
 */
interface AiImageCallback {
    /**
     * The returned Flow emits whether the deduction of the given points went through, so callers
     * must collect it to learn the outcome.
     */
    fun deductPoints(points: Int, context: Context): Flow<Boolean>
    suspend fun refreshPoints()
    suspend fun getSignature(signData: String, token: String): String
    suspend fun getUserId(context: Context): String
    suspend fun getAccessToken(): String
    fun getLoginFragment(): Fragment
    fun isLogin(context: Context): Flow<Boolean>
    val galleryDayNightMode: Int
    val generationImpl: GenerationRepository.GenerationImpl
    val resourcesUrl: String
    fun notificationContentIntents(context: Context): Array<Intent>
    val titleMap: Map<String, Int>
    val excludedCategoryKeys: Set<String>
    suspend fun queryRemoteHistoryRecords(context: Context, pageNo: Int, pageSize: Int, taskStatus: Int): List<RemoteHistoryTask>
    suspend fun onSuccess2Consume()
    suspend fun onFailure2Consume()
    fun onSubscribedChanged(context: Context, subscribed: Boolean)
    val configureUrl: String
    val pointsRule: PointsRule
    /**
     * May return null, in which case AiImageWorkerFactory builds an ImageUploaderRule whose
     * default uploader is an OssImageUploader.
     */
    fun getImageUploaderRule(context: Context): ImageUploaderRule?
}
