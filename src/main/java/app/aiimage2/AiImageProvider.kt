/*
 * Connects the AI image feature to the app's account, subscription and upload layers by
 * implementing AiImageCallback. A single AccountManager, fetched lazily from the Hilt application
 * graph, backs point checks, user identity, task history and the consume callbacks. deductPoints
 * runs as a cold flow on the IO dispatcher and hops to the main thread only to show a toast or
 * open the subscribe screen. Remote TaskData records become RemoteHistoryTask values through one
 * mapping extension, which shares a single UTC date parser across threads.
 */
package app.aiimage2

import dagger.hilt.android.EntryPointAccessors
import app.account2.AccountManager
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.fenvaro.ai.images.core.proxy.AiImageCallback
import com.fenvaro.ai.images.data.model.GenerationTaskState
import com.fenvaro.ai.images.data.model.PointsRule
import com.fenvaro.ai.images.data.model.Provider
import com.fenvaro.ai.images.data.model.RemoteHistoryTask
import com.fenvaro.camera.beauty.subscribe.data.remote.response.TaskData
import com.fenvaro.camera.beauty.subscribe.security.RemoteRequestBuilder
import com.fenvaro.camera.subscribe.ui.SignInGoogleDialogFragment
import com.faceunity.camera8.view.HomeActivity
import com.faceunity.camera8.view.subscribe.SubscribeActivity
import ai.images.repository.GenerationRepository
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import app.account.StringResIds
import subscription.SubscriptionPrefs
import titles.TitleStrings
import image.upload.ImageUploaderRule
import image.upload.OssImageUploader
import image.upload.RemoteImageUploader

/**
 * AI 图像生成的业务层实现。
 *
 * 通过 [AiImageCallback] 接口提供：
 * - 积分管理：扣除、刷新
 * - 签名与鉴权：请求签名、获取用户 ID、获取访问令牌
 * - 历史记录：远程任务历史查询与数据映射
 * - UI 相关：登录界面、标题映射、通知 Intent、分类排除等
 */
class AiImageProvider : AiImageCallback {

    /**
     * Set only by ensureRepository. Members that never call it, such as refreshPoints,
     * getAccessToken and the consume callbacks, need an earlier Context-taking call, or the
     * lateinit read throws UninitializedPropertyAccessException.
     */
    private lateinit var userRoleRepository: AccountManager

    /**
     * Looks up the repository once through a Hilt entry point. It passes the application context,
     * so the stored repository never holds an Activity.
     */
    private fun ensureRepository(context: Context) {
        if (!::userRoleRepository.isInitialized) {
            userRoleRepository = EntryPointAccessors.fromApplication(
                context.applicationContext, UserRoleComponent::class.java
            ).getUserRoleRepository()
        }
    }

    // region 积分管理

    /**
     * 检查登录状态与积分余额：积分足够时扣除并发出 true；
     * 未登录或余额不足时引导用户订阅并发出 false。
     */
    override fun deductPoints(points: Int, context: Context): Flow<Boolean> {
        // Runs when deductPoints is called, before collection, so the flow body can read the field
        // directly.
        ensureRepository(context)
        return flow {
            // Reads only the current login state and does not observe later changes.
            if (!userRoleRepository.loggedInFlow.first()) {
                // Starting an activity or showing a toast must happen on the main thread, but this
                // flow runs on IO.
                withContext(Dispatchers.Main) {
                    // The not-logged-in path passes the requested points to the subscribe screen.
                    // The low-balance path below does not.
                    SubscribeActivity.start(context, true, points)
                }
                // A single false is emitted, and return@flow ends the flow before any points are
                // touched.
                emit(false)
                return@flow
            }
            // Runs before the balance is read.
            userRoleRepository.checkInDaily()
            // The equality case passes. With points 2 and balance 2, this emits true. With balance
            // 1, it emits false.
            if (points <= userRoleRepository.pointsFlow.first()) {
                // Passes the requested amount, not the new balance.
                userRoleRepository.updatePoints(points)
                emit(true)
            } else {
                // Both UI steps share one main-thread switch so the toast shows before the
                // subscribe screen opens.
                withContext(Dispatchers.Main) {
                    Toast.makeText(context, StringResIds.notEnoughPoints, Toast.LENGTH_SHORT).show()
                    SubscribeActivity.start(context, true)
                }
                emit(false)
            }
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Assumes the repository is already initialized.
     */
    override suspend fun refreshPoints() {
        userRoleRepository.checkInDaily()
    }

    // region 签名与鉴权

    override suspend fun getSignature(signData: String, token: String): String =
        RemoteRequestBuilder.buildSign(signData, token)

    override suspend fun getUserId(context: Context): String {
        ensureRepository(context)
        // Returns the first value emitted, so it suspends until the flow yields one.
        return userRoleRepository.userIdFlow.first()
    }

    /**
     * Returns the first value of userNameFlow, not a separate token source. Assumes the repository
     * is already initialized.
     */
    override suspend fun getAccessToken(): String = userRoleRepository.userNameFlow.first()

    // region UI 相关

    override fun getLoginFragment(): Fragment =
        SignInGoogleDialogFragment.newInstance(true, true)

    /**
     * Returns the live flow itself, so collectors see later login changes, unlike the one-shot
     * read in deductPoints.
     */
    override fun isLogin(context: Context): Flow<Boolean> {
        ensureRepository(context)
        return userRoleRepository.loggedInFlow
    }

    override val galleryDayNightMode: Int = 0

    override val generationImpl: GenerationRepository.GenerationImpl =
        GenerationRepository.GenerationImpl.TransferServer

    /**
     * Recomputed on every access from a system property, with a built-in fallback host.
     */
    override val resourcesUrl: String
        get() = System.getProperty("backend.assets.example", "https://assets.example") + "/camera/ai_resources/"

    override fun notificationContentIntents(context: Context): Array<Intent> =
        arrayOf(Intent(context, HomeActivity::class.java))

    /**
     * Maps category and group keys to string resource ids. Group numbers skip ranges, so a key
     * such as ai_image_grp_220 has no entry, and a lookup returns null.
     */
    override val titleMap: Map<String, Int> = mapOf(
        // Category
        "ai_image_artistic_styles" to TitleStrings.artisticStyles,
        "ai_image_hairstyle_male" to TitleStrings.hairstyleMale,
        "ai_image_hairstyle_female" to TitleStrings.hairstyleFemale,
        "ai_image_try_on" to TitleStrings.tryOn,
        "ai_image_chat_edit" to TitleStrings.chatEdit,
        "ai_image_photo_magic" to TitleStrings.photoMagic,
        // Group
        "ai_image_grp_182" to TitleStrings.grp182,
        "ai_image_grp_183" to TitleStrings.grp183,
        "ai_image_grp_184" to TitleStrings.grp184,
        "ai_image_grp_185" to TitleStrings.grp185,
        "ai_image_grp_186" to TitleStrings.grp186,
        "ai_image_grp_187" to TitleStrings.grp187,
        "ai_image_grp_188" to TitleStrings.grp188,
        "ai_image_grp_189" to TitleStrings.grp189,
        "ai_image_grp_190" to TitleStrings.grp190,
        "ai_image_grp_191" to TitleStrings.grp191,
        "ai_image_grp_192" to TitleStrings.grp192,
        "ai_image_grp_193" to TitleStrings.grp193,
        "ai_image_grp_194" to TitleStrings.grp194,
        "ai_image_grp_195" to TitleStrings.grp195,
        "ai_image_grp_196" to TitleStrings.grp196,
        "ai_image_grp_197" to TitleStrings.grp197,
        "ai_image_grp_198" to TitleStrings.grp198,
        "ai_image_grp_199" to TitleStrings.grp199,
        "ai_image_grp_200" to TitleStrings.grp200,
        "ai_image_grp_201" to TitleStrings.grp201,
        "ai_image_grp_202" to TitleStrings.grp202,
        "ai_image_grp_203" to TitleStrings.grp203,
        "ai_image_grp_204" to TitleStrings.grp204,
        "ai_image_grp_205" to TitleStrings.grp205,
        "ai_image_grp_206" to TitleStrings.grp206,
        "ai_image_grp_207" to TitleStrings.grp207,
        "ai_image_grp_208" to TitleStrings.grp208,
        "ai_image_grp_209" to TitleStrings.grp209,
        "ai_image_grp_210" to TitleStrings.grp210,
        "ai_image_grp_211" to TitleStrings.grp211,
        "ai_image_grp_212" to TitleStrings.grp212,
        "ai_image_grp_231" to TitleStrings.grp231,
        "ai_image_grp_232" to TitleStrings.grp232,
        "ai_image_grp_233" to TitleStrings.grp233,
        "ai_image_grp_234" to TitleStrings.grp234,
        "ai_image_grp_235" to TitleStrings.grp235,
        "ai_image_grp_236" to TitleStrings.grp236,
        "ai_image_grp_237" to TitleStrings.grp237,
        "ai_image_grp_238" to TitleStrings.grp238,
        "ai_image_grp_239" to TitleStrings.grp239,
        "ai_image_grp_240" to TitleStrings.grp240,
        "ai_image_grp_241" to TitleStrings.grp241,
        "ai_image_grp_242" to TitleStrings.grp242,
        "ai_image_grp_243" to TitleStrings.grp243,
        "ai_image_grp_244" to TitleStrings.grp244,
        "ai_image_grp_245" to TitleStrings.grp245,
        "ai_image_grp_246" to TitleStrings.grp246,
        "ai_image_grp_247" to TitleStrings.grp247,
        "ai_image_grp_248" to TitleStrings.grp248,
        "ai_image_grp_249" to TitleStrings.grp249,
        "ai_image_grp_250" to TitleStrings.grp250,
        "ai_image_grp_251" to TitleStrings.grp251,
        "ai_image_grp_252" to TitleStrings.grp252,
        "ai_image_grp_253" to TitleStrings.grp253,
        "ai_image_grp_254" to TitleStrings.grp254,
        "ai_image_grp_255" to TitleStrings.grp255,
        "ai_image_grp_256" to TitleStrings.grp256,
        "ai_image_grp_257" to TitleStrings.grp257,
        "ai_image_grp_258" to TitleStrings.grp258,
        "ai_image_grp_259" to TitleStrings.grp259,
        "ai_image_grp_260" to TitleStrings.grp260,
        "ai_image_grp_261" to TitleStrings.grp261,
        "ai_image_grp_274" to TitleStrings.grp274,
        "ai_image_grp_275" to TitleStrings.grp275,
    )

    /**
     * ai_image_chat_edit is listed here and also has a title in titleMap.
     */
    override val excludedCategoryKeys: Set<String> = setOf(
        "ai_image_chat_edit",
        "ai_image_fun_quirky",
    )

    // region 历史记录

    override suspend fun queryRemoteHistoryRecords(
        context: Context, pageNo: Int, pageSize: Int, taskStatus: Int
    ): List<RemoteHistoryTask> {
        ensureRepository(context)
        // A missing data or list yields an empty list rather than an error. Each remaining
        // TaskData goes through toRemoteHistoryTask.
        return userRoleRepository.queryTaskHistory(pageNo, pageSize, taskStatus)
            .data?.list?.map { it.toRemoteHistoryTask() } ?: emptyList()
    }

    // region 成功/失败回调

    override suspend fun onSuccess2Consume() {
        // Reloads points first, then runs the daily check-in, the same order deductPoints uses
        // before reading the balance.
        userRoleRepository.loadPoints()
        userRoleRepository.checkInDaily()
    }

    /**
     * Only claimDailyReward runs on failure, and points are not reloaded here.
     */
    override suspend fun onFailure2Consume() {
        userRoleRepository.claimDailyReward()
    }

    override fun onSubscribedChanged(context: Context, subscribed: Boolean) {
        // Stores the flag through SubscriptionPrefs, with no other side effect here.
        SubscriptionPrefs.setSubscribed(context, subscribed)
    }

    // region 配置

    override val configureUrl: String
        get() = System.getProperty("backend.assets.example", "https://assets.example") +
            "/camera/ai_resources/config/self-v2/config.json"

    /**
     * Both mappings and the default cost 2 points, so every provider and model currently costs the
     * same. The THIRD_PARTY entry uses an empty model string.
     */
    override val pointsRule: PointsRule = PointsRule(
        rules = listOf(
            PointsRule.PointsMapping(Provider.SELF, model = "flux-2-klein", points = 2),
            PointsRule.PointsMapping(Provider.THIRD_PARTY, model = "", points = 2),
        ),
        defaultPoints = 2,
    )

    /**
     * ensureRepository runs only for its side effect, and let discards its Unit result. Each call
     * builds new uploaders, so the default and the flux-2-klein mapping hold separate
     * OssImageUploader instances.
     */
    override fun getImageUploaderRule(context: Context): ImageUploaderRule =
        ensureRepository(context).let { ImageUploaderRule(
            rules = listOf(
                ImageUploaderRule.UploaderMapping(
                    modelKey = "flux-2-klein",
                    uploader = OssImageUploader(context),
                ),
                ImageUploaderRule.UploaderMapping(
                    modelKey = "seedream/4.5-edit",
                    uploader = RemoteImageUploader(context, this),
                )
            ),
            defaultUploader = OssImageUploader(context)
        ) }

    // region 工具方法

    /**
     * 将远程返回的 TaskData 转换为本地 RemoteHistoryTask 领域模型，
     * 完成平台标识、状态码、错误码、时间戳等数据格式的统一映射。
     */
    private fun TaskData.toRemoteHistoryTask(): RemoteHistoryTask {
        // Lower-casing with Locale.ROOT makes THIRD_PARTY and third_party match alike. Any other
        // value, including an unknown platform, maps to SELF.
        val taskProvider = when (platform.lowercase(Locale.ROOT)) {
            "third_party" -> Provider.THIRD_PARTY
            else -> Provider.SELF
        }
        // Matching is case-sensitive. COMPLETED maps to SUCCESS, ERROR or CANCELLED map to FAIL,
        // and every other value stays PENDING.
        val taskState = when (taskStatus) {
            "COMPLETED" -> GenerationTaskState.SUCCESS
            "ERROR", "CANCELLED" -> GenerationTaskState.FAIL
            else -> GenerationTaskState.PENDING
        }
        // A timestamp that fails to parse becomes 0 instead of throwing, so one bad record does
        // not abort the whole history page.
        fun parseTimeMillis(isoString: String): Long = try {
            // SimpleDateFormat keeps mutable parse state, and utcFormat is a single companion
            // instance, so concurrent history queries must lock it.
            synchronized(utcFormat) { utcFormat.parse(isoString) }?.time ?: 0L
        } catch (e: ParseException) {
            0L
        }
        // Fields the mapper does not change are copied straight from TaskData. Null model and
        // operationType become empty strings.
        return RemoteHistoryTask(
            requestId = requestId,
            taskId = taskId,
            prompt = prompt,
            aspectRatio = aspectRatio,
            resultUrls = resultUrls,
            uploadedUrls = imageUrls,
            points = costPoints,
            provider = taskProvider,
            model = model ?: "",
            operationType = operationType ?: "",
            state = taskState,
            failCode = failCode.toIntOrNull(),
            failMsg = failMsg,
            createTime = parseTimeMillis(createdTime),
            completeTime = parseTimeMillis(updatedTime),
        )
    }

    /**
     * Holds the one parser shared by all instances, which is why parseTimeMillis synchronizes on
     * it.
     */
    companion object {
        /**
         * 远程 API 返回的时间戳格式为 ISO 8601 带毫秒并附带 'Z' 后缀（UTC）。
         */
        private val utcFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
            // The Z in the pattern is a quoted literal, not a zone field, so this setting is what
            // makes the parser read the digits as UTC instead of the device's zone.
            timeZone = TimeZone.getTimeZone("UTC")
        }
    }
}
