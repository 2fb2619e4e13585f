/*
 * Keeps a local Room copy of a remote template configuration and serves it to the UI as Flows.
 * syncPreference checks the remote file with a HEAD request against the stored Last-Modified value
 * and, only when it changed, downloads and parses it with Moshi and hands it to cachePreference,
 * which writes everything in one transaction. The observe methods read the DAOs; the Flow wrapper
 * classes at the top call back into the repository on each emission to localize titles, mark
 * images listed in the new-tag table and drop excluded categories. One shared instance is handed
 * out by getOrCreate.
 */
package ai.images.repository

import android.content.Context
import android.text.TextUtils
import androidx.core.content.edit
import androidx.room.withTransaction
import com.fenvaro.ai.images.data.local.AiImageDatabase
import com.fenvaro.ai.images.data.local.entity.AiImageCategoryCrossRefEntity
import com.fenvaro.ai.images.data.local.entity.AiImageCategoryEntity
import com.fenvaro.ai.images.data.local.entity.AiImageEntity
import com.fenvaro.ai.images.data.local.entity.AiImageMaterialCrossRefEntity
import com.fenvaro.ai.images.data.local.entity.AiImageMaterialEntity
import com.fenvaro.ai.images.data.local.entity.AiImageNewTagEntity
import com.fenvaro.ai.images.data.local.entity.AiImagePresetEntity
import com.fenvaro.ai.images.data.local.entity.AiImageSlotEntity
import com.fenvaro.ai.images.data.model.Category
import com.fenvaro.ai.images.data.model.CategoryWithImages
import com.fenvaro.ai.images.data.model.GenerateMethod
import com.fenvaro.ai.images.data.model.GenerateSlotType
import com.fenvaro.ai.images.data.model.Image
import com.fenvaro.ai.images.data.model.ImageDetail
import com.fenvaro.ai.images.data.model.Preset
import com.fenvaro.ai.images.data.model.PointsRule
import com.fenvaro.ai.images.data.remote.preference.AiImagePreference
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request

// Drops categories whose title key is in the repository's excluded set.
class CategoryFilterFlow(
    private val upstream: Flow<List<Category>>,
    private val repository: AiImageRepository2,
) : Flow<List<Category>> {
    /**
     * Wraps the downstream collector so every list from upstream is filtered before it is passed
     * on; excludedCategoryKeys is read on each emission, and an empty set passes the list through
     * unchanged.
     */
    override suspend fun collect(collector: FlowCollector<List<Category>>) {
        upstream.collect(object : FlowCollector<List<Category>> {
            override suspend fun emit(value: List<Category>) {
                val filtered = value.filterNot {
                    it.titleKey in repository.excludedCategoryKeys
                }
                collector.emit(filtered)
            }
        })
    }
}

/**
 * Passes each category list on unchanged after calling localizeCategory on every element; the same
 * list object is emitted, and the return value of localizeCategory is discarded.
 */
class CategoryEmitFlow(
    private val upstream: Flow<List<Category>>,
    private val repository: AiImageRepository2,
) : Flow<List<Category>> {
    override suspend fun collect(collector: FlowCollector<List<Category>>) {
        upstream.collect(object : FlowCollector<List<Category>> {
            override suspend fun emit(value: List<Category>) {
                value.forEach {
                    repository.localizeCategory(it)
                }
                collector.emit(value)
            }
        })
    }
}

/**
 * Does the same work as CategoryEmitFlow: localizes every category of each emitted list, then
 * emits that same list.
 */
class CategoryCollectFlow(
    private val upstream: Flow<List<Category>>,
    private val repository: AiImageRepository2,
) : Flow<List<Category>>  {
    override suspend fun collect(collector: FlowCollector<List<Category>>) {
        upstream.collect(object : FlowCollector<List<Category>> {
            override suspend fun emit(value: List<Category>) {
                value.forEach {
                    repository.localizeCategory(it)
                }
                collector.emit(value)
            }
        })
    }
}

// Turns the category-to-images map into a list, marking images that are new.
class CategoryImageMapFlow(
    private val upstream: Flow<Map<Category, List<Image>>>,
    private val repository: AiImageRepository2
) : Flow<List<CategoryWithImages>> {
    /**
     * Each map entry becomes one CategoryWithImages, in the map's iteration order.
     */
    override suspend fun collect(collector: FlowCollector<List<CategoryWithImages>>) {
        upstream.collect(object : FlowCollector<Map<Category, List<Image>>> {
            override suspend fun emit(value: Map<Category, List<Image>>) {
                // The new-tag ids are read once per upstream emission, so a change in the new-tag
                // table alone does not make this flow emit again; the Set makes each contains
                // check constant time.
                val newImageIds = repository.syncDao.getImageIds().toSet()
                val result = value.map {
                    val category = it.key
                    val images = it.value
                    repository.localizeCategory(category)
                    images.forEach {
                        repository.localizeImage(it)
                        // Set on every image, so it is also reset to false, e.g. with new-tag ids
                        // {5, 9}, image 9 gets true and image 7 gets false.
                        it.isNew = newImageIds.contains(it.id)
                    }
                    CategoryWithImages(category, images)
                }
                collector.emit(result)
            }
        })
    }
}

/**
 * Single-list form of CategoryImageMapFlow: localizes each image and sets its isNew flag from the
 * new-tag ids read at that emission.
 */
class ImageNewFlow(
    private val upstream: Flow<List<Image>>,
    private val repository: AiImageRepository2
) : Flow<List<Image>> {
    override suspend fun collect(collector: FlowCollector<List<Image>>) {
        upstream.collect(object : FlowCollector<List<Image>> {
            override suspend fun emit(value: List<Image>) {
                val newImageIds = repository.syncDao.getImageIds().toSet()
                value.forEach {
                    repository.localizeImage(it)
                    it.isNew = newImageIds.contains(it.id)
                }
                collector.emit(value)
            }
        })
    }
}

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
    private val categoryTitleMap: Map<String, Int>,
    val excludedCategoryKeys: Set<String>
) {

    private val database = AiImageDatabase.getInstance(context)
    private val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    /**
     * The 20-second connect and read timeouts apply to both the HEAD and the GET request of
     * syncPreference.
     */
    private val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()

    private val categoryDao = database.categoryDao()
    private val imageDao = database.imageDao()
    private val materialDao = database.materialDao()
    private val categoryImageCrossRefDao = database.imageCategoryCrossRefDao()
    private val imageMaterialCrossRefDao = database.imageMaterialCrossRefDao()
    private val presetDao = database.imagePresetDao()
    private val slotDao = database.imageSlotDao()
    /**
     * Internal rather than private because CategoryImageMapFlow and ImageNewFlow read the new-tag
     * ids through it.
     */
    internal val syncDao = database.newTagDao()

    /**
     * Both localize helpers are called for their effect on the passed object; the Flow classes
     * ignore what they return.
     */
    fun localizeCategory(category: Category) = category.resolveLocalizedTitle(context, categoryTitleMap)

    fun localizeImage(image: Image) = image.resolveLocalizedTitle(context, categoryTitleMap)

    /** 首页分类：每个分类附带排名小于 maxRank 的图片，新图片带标记。 */
    fun observeCategory(maxRank: Int): Flow<List<CategoryWithImages>> =
        CategoryImageMapFlow(categoryDao.getCategoriesWithImages(maxRank), this)

    /** 分类下的图片，新图片带标记。 */
    fun observeImages(categoryId: Long): Flow<List<Image>> =
        ImageNewFlow(imageDao.getImagesForCategory(categoryId), this)

    /**
     * 单张图片（根据 ID）。
     */
    fun observeImage(imageId: Long): Flow<Image?> {
        // Null from the DAO stays null; otherwise the same Image object is emitted after its title
        // is resolved.
        return imageDao.getImageById(imageId).map { image: Image? ->
            image?.apply { resolveLocalizedTitle(context, categoryTitleMap) }
        }
    }

    /**
     * 图片在另一分类中的 ID（固定排除 identity 8155225729558528 的分类）。
     */
    suspend fun loadImageRecords(imageId: Long) =
        categoryImageCrossRefDao.findOtherCategoryId(imageId, 8155225729558528L)

    /**
     * 图片所属的其它分类 ID，最多 max 个（固定排除 identity 8155225729558528 的分类）。
     *
     * @return Flow<List<Long>> 分类 ID 列表的响应式流，数据变更时自动推送
     */
    fun observeImageRecords(categoryId: Long, max: Int): Flow<List<Long>> {
        // The fixed identity passed as the third argument is excluded from the result, the same
        // value used by loadImageRecords and observeImagesPage.
        return categoryDao.getOtherCategoryIds(categoryId, max, 8155225729558528L)
    }

    /**
     * 单张图片详情（根据 ID）。
     *
     * 合并图片及其插槽、预设与素材，组装为 ImageDetail。
     *
     * @param imageId 图片 ID
     * @return ImageDetail 的响应式流，图片不存在时推送 null
     */
    fun observeImageDetail(imageId: Long): Flow<ImageDetail?> {
        // combine emits again whenever any of the four sources emits, using the latest value of
        // each, so the detail tracks changes to slots, presets or materials as well as the image.
        return combine(
            imageDao.getImageById(imageId),
            materialDao.observeMaterialsForImage(imageId),
            presetDao.observePresetsByImageId(imageId),
            slotDao.observeSlotsByImageId(imageId)
        ) { image, materials, presets, slots ->
            if (image == null) return@combine null
            image.apply { resolveLocalizedTitle(context, categoryTitleMap) }
            // pointsRule comes from the constructor and is the same for every detail.
            ImageDetail(image, slots, presets, materials, pointsRule)
        }
    }

    /**
     * 预设详情（根据 ID）。
     */
    fun observeCategoryDetail(presetId: Long): Flow<Preset?> {
        return presetDao.observePreset(presetId)
    }

    /**
     * 从云端拉取模板配置并持久化到 Room（未变更则跳过）。
     *
     * 先发 HEAD 请求比较 `Last-Modified`，有变化时再用 GET 拉取完整配置。
     *
     * @return Result.success 表示配置已同步或云端无变更，Result.failure 表示请求或解析失败
     */
    suspend fun syncPreference(): Result<Unit> = withContext(Dispatchers.IO) {
        // Network errors, parse errors and database errors thrown inside the transaction all land
        // in the catch below and become Result.failure.
        try {
            val preferencesManager = context.getSharedPreferences("ai_image_pref", Context.MODE_PRIVATE)
            // Empty on the first sync, in which case newRequest sends no If-Modified-Since header.
            val preferenceLastModified = preferencesManager.getString(PREFERENCE_LAST_MODIFIED, "") ?: ""
            // HEAD only asks whether the configuration changed, without downloading the body.
            val preferenceCall = newRequest(preferenceLastModified, true)
            okHttpClient.newCall(preferenceCall).execute().use { response ->
                if (response.code == 200) {
                    // OkHttp matches header names case-insensitively, so the lowercase constant
                    // finds Last-Modified.
                    val lastModified = response.header(LAST_MODIFIED)
                    // Skips the download only when both values are non-empty and equal, e.g.
                    // stored "X" and server "X"; a first sync (stored empty) or a server without
                    // the header always goes on to the GET.
                    if (!lastModified.isNullOrEmpty()
                        && preferenceLastModified.isNotEmpty()
                        && lastModified == preferenceLastModified) {
                        return@withContext Result.success(Unit)
                    }

                    // Passing an empty value leaves out If-Modified-Since, so the server cannot
                    // answer 304 and the full body is returned.
                    val newPreferenceCall = newRequest("", false)
                    okHttpClient.newCall(newPreferenceCall).execute().use { newPreferenceCallResponse ->
                        val body = newPreferenceCallResponse.body
                        if (body != null) {
                            val jsonString = body.string()
                            val adapter = moshi.adapter(AiImagePreference::class.java)
                            val design = adapter.fromJson(jsonString)
                            if (design != null) {
                                // Everything is written inside one transaction in cachePreference
                                // before the new Last-Modified is saved below.
                                cachePreference(design)
                            }
                            // Stores the server's value so the next HEAD sends it as
                            // If-Modified-Since and the equality check above can skip the
                            // download.
                            preferencesManager.edit {
                                putString(PREFERENCE_LAST_MODIFIED, lastModified)
                            }
                        } else {
                            return@withContext Result.failure(Exception("Empty response body"))
                        }
                    }
                    return@withContext Result.success(Unit)
                } else if (response.code == 304) {
                    return@withContext Result.success(Unit)
                }
                // Any status other than 200 or 304, e.g. 404 or 500, is reported as a failure
                // carrying the code.
                return@withContext Result.failure(Exception("HTTP ${response.code}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // region 缓存

    /**
     * 将模板配置数据写入 Room 数据库：按 identity 合并素材、分类、图片，
     * 重建预设、插槽与关联表，在一个事务中完成。
     */
    private suspend fun cachePreference(cfg: AiImagePreference) {
        // A missing materials list is treated as empty, which makes the later step delete every
        // local material.
        val materials = cfg.materials.orEmpty().map {
            AiImageMaterialEntity(identity = it.id, titleKey = it.titleKey, titleDefault = it.titleDefault,
                preview = it.preview, thumb = it.thumb, path = it.path)
        }
        // rank is the category's position in the remote list, e.g. the third category gets rank 2.
        val categories = cfg.category.mapIndexed { rank, it ->
            AiImageCategoryEntity(identity = it.id, titleKey = it.titleKey, titleDefault = it.titleDefault, rank = rank)
        }
        val images = cfg.images.map {
            AiImageEntity(identity = it.id, titleKey = it.titleKey, titleDefault = it.titleDefault, thumb = it.thumb,
                defMaterial = it.defMaterial, generateMethod = GenerateMethod.fromCode(it.method),
                model = it.model, provider = it.provider)
        }
        // Running the whole merge in one transaction means observers never see a half-written
        // state, and a failure rolls back every delete and insert.
        database.withTransaction { cachePreferenceFor(materials, categories, images, cfg) }
    }

    private suspend fun cachePreferenceFor(
        materials: List<AiImageMaterialEntity>,
        categories: List<AiImageCategoryEntity>,
        images: List<AiImageEntity>,
        preference: AiImagePreference
    ) {
        // Materials are merged by their remote identity: local rows absent from the config are
        // deleted, rows still present keep their local id, and new ones are inserted.
        val materialIds = materials.map { it.identity }.distinct()
        val localMaterialIds = materialDao.getAllIdentities()
        val removeList = localMaterialIds.filter { it !in materialIds }
        if (removeList.isNotEmpty()) {
            materialDao.deleteByIdentities(removeList)
        }
        // Maps remote identity to local row id for identities that already exist.
        var materialIdMap = materialDao.queryIdMapByIdentities(materialIds)
        val materialList = materials.map { entity ->
            val id = materialIdMap[entity.identity]
            if (id != null) {
                // Reuses the stored local id so the row for this identity is written again rather
                // than added as a second row.
                entity.copy(id)
            } else {
                entity
            }
        }
        if (materialList.isNotEmpty()) {
            materialDao.insertMaterials(materialList)
        }
        // Queried again after the insert so identities inserted just now also map to their local
        // ids, which defMaterial and the material cross references below need.
        materialIdMap = materialDao.queryIdMapByIdentities(materialIds)

        // Categories follow the same delete, reuse-id, insert and re-query order as materials.
        val categoryIds = categories.map { it.identity }.distinct()
        val localCategoryIds = categoryDao.getAllIdentities()
        val removeCategoryList = localCategoryIds.filter { it !in categoryIds }
        if (removeCategoryList.isNotEmpty()) {
            categoryDao.deleteByIdentities(removeCategoryList)
        }
        var categoryIdMap = categoryDao.getIdentityMap(categoryIds)
        val categoryList = categories.map { entity ->
            val id = categoryIdMap[entity.identity]
            if (id != null) {
                entity.copy(id)
            } else {
                entity
            }
        }
        if (categoryList.isNotEmpty()) {
            categoryDao.insertCategories(categoryList)
        }
        categoryIdMap = categoryDao.getIdentityMap(categoryIds)

        // Image identities stored before this update
        val existImageIds = imageDao.getAllIdentities().toSet()
        // existImageIds was read before any deletion, so it holds every image known before this
        // sync, including those about to be removed.
        val imageIds = images.map { it.identity }.distinct()
        val localImageIds = imageDao.getAllIdentities()
        val removeImageList = localImageIds.filter { it !in imageIds }
        if (removeImageList.isNotEmpty()) {
            imageDao.deleteImages(removeImageList)
        }
        var imageIdMap = imageDao.getIdentityMap(imageIds)
        val imageList = images.map { entity ->
            val id = imageIdMap[entity.identity]
            // Converts the remote default material identity to its local id; 0L when that material
            // is not in the config.
            val defMaterial = materialIdMap[entity.defMaterial] ?: 0L
            if (id != null) {
                entity.copy(id, defMaterial = defMaterial)
            } else {
                entity.copy(defMaterial = defMaterial)
            }
        }
        if (imageList.isNotEmpty()) {
            imageDao.insertImages(imageList)
        }
        // Re-queried so images inserted just now also have local ids for the new tags, presets,
        // slots and cross references.
        imageIdMap = imageDao.getIdentityMap(imageIds)

        // 处理新图片提示
        val newImageIds = imageIds.toSet() - existImageIds
        // Tags are added only when images existed before, so a first sync into an empty table
        // marks nothing; e.g. before {A, B} and remote {B, C} gives newImageIds {C}, one tag, and
        // A was deleted above.
        if (!preference.skipNewTag && existImageIds.isNotEmpty() && newImageIds.isNotEmpty()) {
            val newTagList = mutableListOf<AiImageNewTagEntity>()
            newImageIds.forEach { newImageId ->
                val newImageLocalId = imageIdMap[newImageId]
                if (newImageLocalId != null) {
                    // The tag stores the local image id, which is what CategoryImageMapFlow and
                    // ImageNewFlow compare against.
                    newTagList.add(AiImageNewTagEntity(imageId = newImageLocalId, createdAt = System.currentTimeMillis()))
                }
            }
            if (newTagList.isNotEmpty()) {
                syncDao.insert(newTagList)
            }
        }

        val imageIdList = imageIdMap.values.toList()
        // Presets and slots of every image in the config are cleared and rebuilt from scratch, not
        // merged, so their ranks always match the current list order.
        presetDao.deletePresetsByImageIds(imageIdList)
        slotDao.deleteSlotsByImageIds(imageIdList)
        // 处理预设和插槽
        val subjectList = mutableListOf<AiImagePresetEntity>()
        val imagesList = mutableListOf<AiImageSlotEntity>()
        preference.images.forEach { image ->
            val imageRemoteId = image.id
            val imageId = imageIdMap[imageRemoteId]
            if (imageId != null) {
                // rank is the index in the remote list, e.g. the first preset of an image gets
                // rank 0.
                image.presets.forEachIndexed { index, subject ->
                    subjectList.add(AiImagePresetEntity(imageId = imageId, preview = subject.preview, prompt = subject.prompt, rank = index))
                }
                image.slots.forEachIndexed { index, imageSlot ->
                    imagesList.add(AiImageSlotEntity(imageId = imageId, type = GenerateSlotType.fromCode(imageSlot.type), rank = index))
                }
            }
        }
        if (subjectList.isNotEmpty()) {
            presetDao.insertPresets(subjectList)
        }
        if (imagesList.isNotEmpty()) {
            slotDao.insertSlots(imagesList)
        }

        // 处理分类
        val categoryImagesList = mutableListOf<AiImageCategoryCrossRefEntity>()
        val imageCategoryList = mutableListOf<AiImageMaterialCrossRefEntity>()
        val recordCategories = mutableSetOf<Long>()
        val recordImages = mutableSetOf<Long>()
        preference.category.forEach { category ->
            val categoryRemoteId = category.id
            val categoryId = categoryIdMap[categoryRemoteId]
            // A category identity listed twice in the config contributes only its first
            // occurrence; image identities with no local id are skipped.
            if (categoryId != null && !recordCategories.contains(categoryId)) {
                category.images.forEachIndexed { index, imageRemoteId ->
                    val imageId = imageIdMap[imageRemoteId]
                    if (imageId != null) {
                        // The third argument is the image's index within the category's remote
                        // list.
                        categoryImagesList.add(AiImageCategoryCrossRefEntity(imageId, categoryId, index))
                    }
                }
                recordCategories.add(categoryId)
            }
        }
        // Old links are removed only for the categories rebuilt here, before the new links are
        // inserted at the end.
        categoryImageCrossRefDao.deleteByCategoryIds(recordCategories.toList())

        /// 处理关联图片
        preference.images.forEach { image ->
            val imageRemoteId = image.id
            val imageId = imageIdMap[imageRemoteId]
            // Only images with a non-empty materials list get their material links rebuilt, and
            // each image only once.
            if (imageId != null && !image.materials.isNullOrEmpty() && !recordImages.contains(imageId)) {
                image.materials.forEachIndexed { index, materialRemoteId ->
                    val imageCategoryId = materialIdMap[materialRemoteId]
                    if (imageCategoryId != null) {
                        imageCategoryList.add(AiImageMaterialCrossRefEntity(imageId, imageCategoryId, index))
                    }
                }
                recordImages.add(imageId)
            }
        }
        // Deletes run before both inserts so rebuilt categories and images end up with exactly the
        // links listed in this config.
        imageMaterialCrossRefDao.deleteByImageIds(recordImages.toList())
        categoryImageCrossRefDao.insertCrossRefs(categoryImagesList)
        imageMaterialCrossRefDao.insert(imageCategoryList)
    }

    /**
     * 主页数据是否需要从云端拉取：分类集合为空。
     */
    suspend fun hasNoCategories(): Boolean = categoryDao.getAllIdentities().isEmpty()

    /**
     * Localization runs first, then categories whose titleKey is in excludedCategoryKeys are
     * dropped.
     */
    fun observeCategories(): Flow<List<Category>> =
        CategoryFilterFlow(CategoryEmitFlow(categoryDao.getAllCategories(), this), this)

    /**
     * 插槽数与人物/动物插槽数都相同的图片所在的分类（固定排除 identity 8155225729558528 的分类）。
     */
    fun observeImagesPage(limit: Int, personOffset: Int, animalOffset: Int): Flow<List<Category>> {
        // The fixed identity is passed as a one-element exclusion list; each returned category has
        // its title resolved before emission.
        return categoryDao.getCategoriesWithSlots(
            limit, personOffset, animalOffset,
            listOf(8155225729558528L)
        ).map { categories ->
            categories.onEach { category -> category.resolveLocalizedTitle(context, categoryTitleMap) }
        }
    }

    // endregion

    // region 构建请求

    /**
     * 构建请求：head 为 true 时发 HEAD 请求，否则发 GET 请求。
     */
    private fun newRequest(preferenceLastModified: String, head: Boolean): Request {
        // The same headers go on both HEAD and GET requests; If-Modified-Since is added only when
        // a stored value exists.
        val headers = Headers.Builder()
            .add("Content-Type", "application/json;charset=utf-8")
            .add("Accept", "application/json")
        if (!TextUtils.isEmpty(preferenceLastModified)) {
            headers.add("If-Modified-Since", preferenceLastModified)
        }
        val requestBuilder = Request.Builder()
            .url(configureUrl)
            .headers(headers.build())

        // head selects HEAD for the change check; otherwise a GET fetches the body.
        return if (!head) {
            requestBuilder.get()
        } else {
            requestBuilder.head()
        }.build()
    }

    // endregion

    companion object {
        /**
         * Name of the response header read after the HEAD request.
         */
        private const val LAST_MODIFIED = "last-modified"
        /**
         * SharedPreferences key, in the "ai_image_pref" file, that holds the last synced
         * Last-Modified value.
         */
        private const val PREFERENCE_LAST_MODIFIED = "preference_last_modified"

        /**
         * Volatile makes a write by one thread visible to the unsynchronized first read in
         * getOrCreate on other threads.
         */
        @Volatile
        private var instance: AiImageRepository2? = null

        fun getOrCreate(
            context: Context,
            configureUrl: String,
            pointsRule: PointsRule,
            titleMap: Map<String, Int>,
            excludedCategoryKeys: Set<String>
        ): AiImageRepository2 {
            // Double-checked locking: the fast path avoids the lock once an instance exists, and
            // the second check inside synchronized stops two threads from both creating one;
            // arguments of later calls are ignored and the first instance is returned.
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
