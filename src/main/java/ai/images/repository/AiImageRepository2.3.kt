package ai.images.repository

import android.content.Context
import android.text.TextUtils
import androidx.core.content.edit
import androidx.room.withTransaction
import com.fenvaro.ai.images.data.local.AiImageDatabase
import com.fenvaro.ai.images.data.local.entity.AiImageCategoryEntity
import com.fenvaro.ai.images.data.local.entity.AiImageEntity
import com.fenvaro.ai.images.data.local.entity.AiImageMaterialEntity
import com.fenvaro.ai.images.data.model.Category
import com.fenvaro.ai.images.data.model.GenerateMethod
import com.fenvaro.ai.images.data.model.Image
import com.fenvaro.ai.images.data.model.ImageDetail
import com.fenvaro.ai.images.data.model.PointsRule
import com.fenvaro.ai.images.data.remote.preference.AiImagePreference
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * AI Image Repository（数据层入口）。
 *
 * ## 职责
 * 1. 模板配置同步：调用 syncPreference() 从云端拉取模板配置，
 *                  持久化到 AiImageDatabase（Room）。
 * 2. 列表页数据：observeCategories() / observeImagesPage() 等，
 *                从 AiImageDatabase（Room）读取。
 */
class AiImageRepository2(
    private val context: Context,
    private val configureUrl: String,
    private val pointsRule: PointsRule,
    private val categoryTitleMap: Map<String, String>,
    private val excludedCategoryKeys: Set<String>
) {

    private val database = AiImageDatabase.getInstance(context)
    private val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    private val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()

    private val categoryDao = database.getCategoryDao()
    private val imageDao = database.getImageDao()
    private val materialDao = database.getMaterialDao()
    private val categoryImageCrossRefDao = database.getCategoryImageCrossRefDao()
    private val imageMaterialCrossRefDao = database.getImageMaterialCrossRefDao()
    private val imageExtraCrossRefDao = database.getImageExtraCrossRefDao()
    private val navigationStateDao = database.getNavigationStateDao()
    private val aiImagePreferenceSyncMetaDao = database.getAiImagePreferenceSyncMetaDao()
    private val cacheDao = database.getCacheDao()

    /** 分类详情：根据分类 ID 返回指定分类。 */
    fun observeCategory(categoryId: Int): Flow<List<Category>> {
        // Titles are resolved on every emission, because Room delivers fresh objects each time.
        return categoryDao.observe(categoryId).map { categories ->
            categories.map { category ->
                category.apply { resolveLocalizedTitle(context, categoryTitleMap) }
            }
        }
    }

    /**
     * 按 ID 从 Room 一次性读取图片记录（固定过滤 ID 8155225729558528）。
     */
    suspend fun loadImageRecords(userId: Long) =
        imageExtraCrossRefDao.load(userId, 8155225729558528L)

    /**
     * 图片记录分页。
     *
     * 从 Room 分页读取记录，以 anchorId 为锚点。
     *
     * @param userId   记录所属 ID
     * @param anchorId 锚点 ID
     * @return Flow<List<Image>> 图片记录列表的响应式流，数据变更时自动推送
     */
    fun observeImageRecords(userId: Long, anchorId: Int): Flow<List<Image>> {
        return categoryDao.page(userId, anchorId, 8155225729558528L)
    }

    /**
     * 单条图片记录详情（根据 ID）。
     *
     * 合并图片及其关联数据，组装为 ImageDetail。
     *
     * @param recordId 图片记录 ID
     * @return ImageDetail 的响应式流，图片不存在时推送 null
     */
    fun observeImageDetail(recordId: Long): Flow<ImageDetail?> {
        // combine emits only after all four flows have emitted at least once, and then again on
        // any change.
        return combine(
            imageDao.find(recordId),
            materialDao.materials(recordId),
            categoryImageCrossRefDao.categories(recordId),
            imageMaterialCrossRefDao.extras(recordId)
        ) { image, materials, categories, extras ->
            if (image == null) return@combine null
            // apply changes the title on this same image instance rather than on a copy.
            image.apply { resolveLocalizedTitle(context, categoryTitleMap) }
            ImageDetail(image, extras, categories, materials, pointsRule)
        }
    }

    /**
     * 单张图片（根据 ID）。
     */
    fun observeImage(imageId: Long): Flow<Image?> {
        return imageDao.observe(imageId).map { image: Image? ->
            image?.apply { resolveLocalizedTitle(context, categoryTitleMap) }
        }
    }

    /**
     * 分类详情。
     */
    fun observeCategoryDetail(categoryId: Long): Flow<Category?> {
        return categoryImageCrossRefDao.find(categoryId)
    }

    /**
     * 从云端拉取模板配置并持久化到 Room（未变更则跳过）。
     *
     * 先发 HEAD 请求比较 `Last-Modified`，有变化时再用 GET 拉取完整配置。
     *
     * @return Result.success 表示配置已同步或云端无变更，Result.failure 表示请求或解析失败
     */
    suspend fun syncPreference(): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            val preferencesManager = context.getSharedPreferences("ai_image_pref", Context.MODE_PRIVATE)
            val preferenceLastModified = preferencesManager.getString(PREFERENCE_LAST_MODIFIED, "") ?: ""
            // The HEAD carries If-Modified-Since whenever a date is stored, so the server may
            // answer 304, which is handled below.
            val preferenceCall = newRequest(preferenceLastModified, true)
            // execute() blocks the thread, which is why the function runs on Dispatchers.IO.
            okHttpClient.newCall(preferenceCall).execute().use { response ->
                if (response.code == 200) {
                    val lastModified = response.header(LAST_MODIFIED)
                    // Skips only when both dates are non-empty and equal, so a first run with
                    // nothing stored always downloads.
                    if (!lastModified.isNullOrEmpty()
                        && preferenceLastModified.isNotEmpty()
                        && lastModified == preferenceLastModified) {
                        return@withContext Result.success(Unit)
                    }

                    // Passing an empty date leaves out If-Modified-Since, so this GET asks for the
                    // full body instead of a 304.
                    val newPreferenceCall = newRequest("", false)
                    okHttpClient.newCall(newPreferenceCall).execute().use { newPreferenceCallResponse ->
                        val body = newPreferenceCallResponse.body
                        if (body != null) {
                            val jsonString = body.string()
                            val adapter = moshi.adapter(AiImagePreference::class.java)
                            val design = adapter.fromJson(jsonString)
                            if (design != null) {
                                cachePreference(design)
                            }
                            // This is saved even when parsing yields null, so a later HEAD with
                            // the same date skips the download. A null header value removes the
                            // key, and the next sync then reads it back as "".
                            preferencesManager.edit {
                                putString(PREFERENCE_LAST_MODIFIED, lastModified)
                            }
                        } else {
                            // The stored date is left untouched here, so the next sync downloads
                            // again.
                            return@withContext Result.failure(Exception("Empty response body"))
                        }
                    }
                    return@withContext Result.success(Unit)
                } else if (response.code == 304) {
                    return@withContext Result.success(Unit)
                }
                // Any status other than 200 or 304 is a failure, and the body is not read.
                return@withContext Result.failure(Exception("HTTP ${response.code}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // region 缓存

    /**
     * 将模板配置数据写入 Room 数据库
     *
     *  1. 收集素材、分类和图片数据
     *  2. 清空旧缓存
     *  3. 在事务中写入素材、分类和图片数据
     */
    private suspend fun cachePreference(cfg: AiImagePreference) {
        val materialList = mutableListOf<AiImageMaterialEntity>()
        val categoryList = mutableListOf<AiImageCategoryEntity>()
        val imageList = mutableListOf<AiImageEntity>()

        // A null materials list writes no materials, while category and images are read without a
        // null check.
        cfg.materials?.forEach { material ->
            materialList.add(
                AiImageMaterialEntity(
                    uuid = material.id,
                    titleKey = material.titleKey,
                    titleDefault = material.titleDefault,
                    preview = material.preview,
                    thumb = material.thumb,
                    path = material.path
                )
            )
        }

        // bundleIndex is the position in the cloud list, which keeps its order. For example, the
        // third category gets 2.
        cfg.category.forEachIndexed { bundleIndex, cat ->
            categoryList.add(
                AiImageCategoryEntity(
                    uuid = cat.id,
                    titleKey = cat.titleKey,
                    titleDefault = cat.titleDefault,
                    bundleIndex = bundleIndex
                )
            )
        }

        for (image in cfg.images) {
            imageList.add(AiImageEntity(
                uuid = image.id,
                titleKey = image.titleKey,
                titleDefault = image.titleDefault,
                thumb = image.thumb,
                defMaterial = image.defMaterial,
                method = GenerateMethod.fromCode(image.method),
                model = image.model,
                provider = image.provider,
            ))
        }

        // This runs before and outside the transaction, so the clear stays in effect even if the
        // writes below fail.
        cacheDao.clear()

        // All three tables are replaced in one transaction, so observers see them change together.
        database.withTransaction {
            materialDao.replaceAll(materialList)
            categoryDao.replaceAll(categoryList)
            imageDao.replaceAll(imageList)
        }
    }

    /**
     * 主页数据是否需要从云端拉取：分类集合为空。
     */
    suspend fun hasNoCategories(): Boolean {
        // This loads every category only to test whether the list is empty.
        val categoryNavigationCount = categoryDao.getAll()
        return categoryNavigationCount.isEmpty()
    }

    fun observeCategories(): Flow<List<Category>> {
        return categoryDao.observeAll().map { categories ->
            categories.map { category ->
                category.apply { resolveLocalizedTitle(context, categoryTitleMap) }
            }
        }
    }

    fun observeImagesPage(userId: Int, anchorBundleIndex: Int, anchorId: Int): Flow<List<Image>> {
        return categoryDao.pageImages(
            userId, anchorBundleIndex, anchorId,
            listOf(8155225729558528L)
        ).map { images ->
            images.onEach { image -> image.resolveLocalizedTitle(context, categoryTitleMap) }
        }
    }

    // endregion

    // region 构建请求

    /**
     * 构建请求：head 为 true 时发 HEAD 请求，否则发 GET 请求。
     */
    private fun newRequest(preferenceLastModified: String, head: Boolean): Request {
        val headers = Headers.Builder()
            .add("Content-Type", "application/json;charset=utf-8")
            .add("Accept", "application/json")
        // If-Modified-Since is added only when a date is stored, so the first request goes out
        // unconditional.
        if (!TextUtils.isEmpty(preferenceLastModified)) {
            headers.add("If-Modified-Since", preferenceLastModified)
        }
        val requestBuilder = Request.Builder()
            .url(configureUrl)
            .headers(headers.build())

        return if (!head) {
            requestBuilder.get()
        } else {
            requestBuilder.head()
        }.build()
    }

    // endregion

    companion object {
        /**
         * OkHttp looks up header names without regard to case, so the lowercase name matches
         * "Last-Modified".
         */
        private const val LAST_MODIFIED = "last-modified"
        private const val PREFERENCE_LAST_MODIFIED = "preference_last_modified"

        @Volatile
        private var instance: AiImageRepository2? = null

        fun getOrCreate(
            context: Context,
            configureUrl: String,
            pointsRule: PointsRule,
            titleMap: Map<String, String>,
            excludedCategoryKeys: Set<String>
        ): AiImageRepository2 {
            // Double-checked locking means the first caller's arguments win; later calls get the
            // existing instance and their arguments are ignored.
            return instance ?: synchronized(this) {
                instance ?: AiImageRepository2(
                    context,
                    configureUrl,
                    pointsRule,
                    titleMap,
                    excludedCategoryKeys
                ).also {
                    instance = it
                }
            }
        }
    }
}
