/*
 * A background worker keeps the local sticker string table and sticker configuration in step with
 * a remote service. doWork reads a version number for each data set, first from cndDataService
 * and, on any exception, from ossDataService. It compares that number with the one stored in
 * AppPreferences and reloads the data only when they differ. Each merge runs ListDiffer with a
 * matcher that decides identity by key and a collector that sorts items into new, update and
 * remove lists, which are written to the repositories afterwards. Strings are synced before the
 * config, and each stored version changes only after its own pass finishes, so a thrown exception
 * leaves the old version in place for the next attempt.
 */
package com.faceunity.fu_ui.data.remote

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.fenvaro.camera.beauty.fu.data.base.FuRemoteDataService
import com.fenvaro.camera.beauty.fu.data.base.entity.sticker.JsonGroup
import com.fenvaro.camera.beauty.fu.data.base.entity.sticker.JsonStringBean
import com.fenvaro.camera.beauty.fu.data.base.entity.sticker.StickerCategory
import compare.ItemMatcher
import diff.ListDiffer
import diff.SubscribePagerFragment
import download.DownloadManager
import entity.BundleNameEntry
import online.OnlineAdapterCallback
import sticker.repo.AppPreferences
import sticker.repo.StickerRepository
import app.makeup.data.StickerStringsRepository
import com.fenvaro.camera.beauty.fu.data.base.entity.sticker.StickerBean
import sticker.StickerStringMapper

/**
 * The worker needs two repositories and two data services beyond the usual Context and
 * WorkerParameters, so the default reflective WorkerFactory cannot build it and a custom factory
 * must supply them.
 */
class ConfigFileAnalysisWork(
    appContext: Context,
    params: WorkerParameters,
    private val repository: StickerRepository,
    private val stringsRepository: StickerStringsRepository,
    private val ossDataService: FuRemoteDataService,
    private val cndDataService: FuRemoteDataService
) : CoroutineWorker(appContext, params){
    override suspend fun doWork(): Result {
        return try {
            // Only the CDN call has a fallback. If the OSS call also throws, the outer catch
            // decides between retry and failure.
            val remoteConfigVersion = try {
                cndDataService.getVersion()
            } catch (e: Exception) {
                ossDataService.getVersion()
            }
            // -1 means no version has been stored yet.
            val currentConfigVersion = AppPreferences.getInt(KEY_CONFIG_VERSION, -1)
            // A version that is not numeric becomes 0. For example, "12" gives 12 and "v12" gives
            // 0.
            val configVersion = remoteConfigVersion.toIntOrNull() ?: 0

            val remoteStringsVersion = try {
                cndDataService.getStringsVersion()
            } catch (e: Exception) {
                ossDataService.getStringsVersion()
            }
            val currentStringsVersion = AppPreferences.getInt(KEY_STRINGS_VERSION, -1)
            val stringsVersion = remoteStringsVersion.toIntOrNull() ?: 0

            // The pass is skipped only when the stored version is positive and equal to the remote
            // one. Stored 5 with remote "5" skips it. A stored -1 always runs it, and a remote
            // version of 0 runs it on every execution because 0 is never > 0.
            if (!(currentStringsVersion > 0 && currentStringsVersion == stringsVersion)) {
                val remoteStrings = loadStickerStrings()
                // 本地
                val localStrings = stringsRepository.getStrings()
                val remoteEntries = remoteStrings.map { StickerStringMapper.toEntry(it) }
                // On a first fill, all remote entries are saved directly with no diff.
                if (localStrings.isEmpty()) {
                    stringsRepository.saveStrings(
                        remoteEntries
                    )
                } else {
                    mergeStrings(localStrings, remoteEntries)
                }
                // The version is stored after the strings are saved, so an exception during the
                // merge makes the next attempt redo it.
                AppPreferences.put(KEY_STRINGS_VERSION, stringsVersion)
            }

            // The same skip rule as for strings applies, using the config version and its own key.
            if (!(currentConfigVersion > 0 && currentConfigVersion == configVersion)) {
                val jsonGroup = loadStickerConfig()
                processConfig(jsonGroup)
                // As with strings, this is written only after processConfig returns without
                // throwing.
                AppPreferences.put(KEY_CONFIG_VERSION, configVersion)
            }

            // This runs on every successful pass, even when both versions matched and nothing was
            // reloaded.
            val downloadManager =
                DownloadManager.getInstance(applicationContext)
            OnlineAdapterCallback.register(downloadManager)

            Result.success()
        } catch (e: Exception) {
            Log.e(TAG, "dbTest  Exception  e = ${e.localizedMessage}")
            // WorkManager counts the first run as attempt 0, so attempts 0 to 2 ask for a retry
            // and the fourth run gives up with failure.
            if (runAttemptCount >= 3) {
                Result.failure()
            } else {
                Result.retry()
            }
        }
    }

    /**
     * The OSS fallback runs only when the CDN call throws. Its own exception goes up to doWork.
     */
    private suspend fun loadStickerStrings(): List<JsonStringBean> {
        return try {
            cndDataService.loadStickerString()
        } catch (e: Exception) {
            ossDataService.loadStickerString()
        }
    }

    /**
     * This follows the same CDN-then-OSS fallback as loadStickerStrings.
     */
    private suspend fun loadStickerConfig(): JsonGroup {
        return try {
            cndDataService.loadStickerConfig()
        } catch (e: Exception) {
            ossDataService.loadStickerConfig()
        }
    }

    /**
     * Remote categories are ordered by categoryOrder before diffing, and the new and updated lists keep that
     * order.
     */
    private suspend fun processConfig(jsonGroup: JsonGroup) {
        // 远端数据
        val remoteCategories = jsonGroup.categories.sortedWith(StickerCategoryOrderComparator())
        // associateBy keeps the last category for a duplicate name key.
        val remoteCategoryMap = remoteCategories.associateBy { it.name }

        // 本地数据
        val localCategories = repository.getCategories()
        // These three lists are filled only through StickerCategoryCollector callbacks during
        // dispatchTo.
        val newCategories = arrayListOf<StickerCategory>()
        val updateCategories = arrayListOf<StickerCategory>()
        val removeCategories = arrayListOf<StickerCategory>()
        // This flag comes from the categories alone and also governs the sticker pass. On a first
        // fill nothing is flagged with isNewOrUpdate = true.
        val isLocalEmpty = localCategories.isEmpty()

        // 对比数据
        ListDiffer(
            localCategories,
            remoteCategories,
            StickerCategoryMatcher()
        )
            .diff().dispatchTo(
                StickerCategoryCollector(
                    isLocalEmpty = isLocalEmpty,
                    newCategories = newCategories,
                    remoteCategoryMap = remoteCategoryMap,
                    updateCategories = updateCategories,
                    removeCategories = removeCategories
                )
            )

        // Keyed by name so a newly added sticker can flag its category. Only categories in the
        // update list can be flagged. These are the same instances later passed to updateBundles,
        // so flags set during the sticker diff are written too.
        val updateCategoryMap = updateCategories.associateBy { it.name }

        // Remote stickers are keyed by stickerId, and for a duplicate stickerId the last one wins.
        jsonGroup.stickers.associateBy { it.stickerId }.let {  remoteStickerMap ->
            // 本地数据
            val localStickers = repository.getAllBeans()
            // Like the category lists, these are filled by StickerItemCollector and written only
            // after both diffs finish.
            val newStickers = arrayListOf<StickerBean>()
            val updateStickers = arrayListOf<StickerBean>()
            val removeStickers = arrayListOf<StickerBean>()

            // 对比数据
            ListDiffer(
                localStickers,
                jsonGroup.stickers,
                StickerItemMatcher()
            ).diff().dispatchTo(
                StickerItemCollector(
                    isLocalEmpty = isLocalEmpty,
                    categoryMap = updateCategoryMap,
                    newStickers = newStickers,
                    remoteStickerMap = remoteStickerMap,
                    updateStickers = updateStickers,
                    removeStickers = removeStickers
                )
            )
            // Writes happen only after both diffs finish, in a fixed order: category inserts,
            // deletes and updates, then sticker deletes, inserts and saves. Sticker changes
            // therefore land after the categories they refer to.
            repository.insertCategories(newCategories)
            repository.deleteCategories(removeCategories)
            repository.updateCategories(updateCategories)
            repository.deleteBundles(removeStickers)
            repository.insertBundles(newStickers)
            repository.saveStickers(updateStickers, true)
        }
    }

    /**
     * Strings are matched by characterUuid. New and updated entries both go through saveStrings,
     * and removals are deleted last.
     */
    private suspend fun mergeStrings(
        localStrings: List<BundleNameEntry>,
        remoteStrings: List<BundleNameEntry>
    ) {
        // removeItem uses this map to delete the stored local instance. If a characterUuid appears
        // twice, the last entry wins.
        val localStringMap = localStrings.associateBy { it.characterUuid }
        val remoteStringMap = remoteStrings.associateBy { it.characterUuid }
        val newStrings = arrayListOf<BundleNameEntry>()
        val updateStrings = arrayListOf<BundleNameEntry>()
        val removeStrings = arrayListOf<BundleNameEntry>()
        ListDiffer(
            localStrings,
            remoteStrings,
            StringItemMatcher()
        ).diff().dispatchTo(
            StringItemCollector(
                newStrings = newStrings,
                remoteStringMap = remoteStringMap,
                updateStrings = updateStrings,
                localStringMap = localStringMap,
                removeStrings = removeStrings
            )
        )
        // New and updated lists are saved in two separate calls with the same method. An empty
        // list is still passed through.
        stringsRepository.saveStrings(newStrings)
        stringsRepository.saveStrings(updateStrings)
        stringsRepository.deleteStrings(removeStrings)
    }

    companion object {
        private const val TAG = "ConfigFileAnalysisWork"
        /**
         * These keys name the stored versions. Renaming one makes getInt return -1, which forces a
         * full reload of that data set.
         */
        private const val KEY_CONFIG_VERSION = "key_sticker_config_version"
        private const val KEY_STRINGS_VERSION = "key_sticker_strings_version"
    }
}

/**
 * Sorts ascending by categoryOrder using compareValues.
 */
class StickerCategoryOrderComparator : Comparator<StickerCategory> {
    /**
     * Equal orders return 0. Because sortedWith is stable, such categories keep their order from
     * the remote JSON.
     */
    override fun compare(first: StickerCategory, second: StickerCategory): Int {
        return compareValues(first.categoryOrder, second.categoryOrder)
    }
}

/**
 * Categories are the same item when name is equal. Both arguments must be non-null StickerCategory
 * instances or the cast throws.
 */
class StickerCategoryMatcher: ItemMatcher  {
    override fun areItemsTheSame(local: Any?, remote: Any?): Boolean {
        return (local as StickerCategory).name == (remote as StickerCategory).name
    }
}

/**
 * Stickers are the same item when stickerId is equal. An argument that is not a StickerBean makes
 * the cast throw.
 */
class StickerItemMatcher: ItemMatcher  {
    override fun areItemsTheSame(local: Any?, remote: Any?): Boolean {
        return (local as StickerBean).stickerId == (remote as StickerBean).stickerId
    }
}

/**
 * Strings are the same item when their characterUuid key is equal.
 */
class StringItemMatcher : ItemMatcher {
    override fun areItemsTheSame(local: Any?, remote: Any?): Boolean {
        local as BundleNameEntry
        remote as BundleNameEntry
        return local.characterUuid == remote.characterUuid
    }
}

/**
 * This collects ListDiffer results for categories into the caller's lists. It mutates those lists
 * and the dispatched categories instead of returning anything.
 */
class StickerCategoryCollector(
    private val isLocalEmpty: Boolean,
    private val newCategories: ArrayList<StickerCategory>,
    private val remoteCategoryMap: Map<String, StickerCategory>,
    private val updateCategories: ArrayList<StickerCategory>,
    private val removeCategories: ArrayList<StickerCategory>
): SubscribePagerFragment {
    /**
     * Each hook casts its Any? argument, so an item of another type throws ClassCastException.
     */
    override fun onAdded(item: Any?) {
        addedItem(item as StickerCategory)
    }

    override fun onRemoved(item: Any?) {
        removeItem(item as StickerCategory)
    }

    override fun onChanged(item: Any?) {
        modifyItem(item as StickerCategory)
    }

    private fun modifyItem(item: StickerCategory) {
        // The category is looked up by name, so the queued instance is the remote one. A name
        // missing from the map is dropped silently.
        remoteCategoryMap[item.name]?.let { updateCategories.add(it) }
    }

    /**
     * The dispatched category is queued as it was passed, without any lookup.
     */
    private fun removeItem(it: StickerCategory) {
        removeCategories.add(it)
    }

    private fun addedItem(it: StickerCategory) {
        // Flags a new category with isNewOrUpdate = true only when local data already existed.
        if (!isLocalEmpty) {
            it.isNewOrUpdate = true
        }
        newCategories.add(it)
    }
}

/**
 * This collects sticker diff results. It can also flag a category from categoryMap, which is why
 * that map must hold the same instances later passed to updateCategories.
 */
class StickerItemCollector(
    private val isLocalEmpty: Boolean,
    private val categoryMap: Map<String, StickerCategory>,
    private val newStickers: ArrayList<StickerBean>,
    private val remoteStickerMap: Map<Int, StickerBean>,
    private val updateStickers: ArrayList<StickerBean>,
    private val removeStickers: ArrayList<StickerBean>
): SubscribePagerFragment {
    override fun onAdded(item: Any?) {
        addedItem(item as StickerBean)
    }

    override fun onRemoved(item: Any?) {
        removeItem(item as StickerBean)
    }

    override fun onChanged(item: Any?) {
        modifyItem(item as StickerBean)
    }

    private fun modifyItem(item: StickerBean) {
        // The queued remote sticker takes the local downloadStatus and userCount values, so those survive the
        // update.
        remoteStickerMap[item.stickerId]?.let {
            it.downloadStatus = item.downloadStatus
            it.userCount = item.userCount
            item.isNewOrUpdate = false
            updateStickers.add(it)
        }
    }

    /**
     * Stickers missing from the remote list are queued for deleteBundles unchanged.
     */
    private fun removeItem(item: StickerBean) {
        removeStickers.add(item)
    }

    private fun addedItem(item: StickerBean) {
        // A new sticker gets isNewOrUpdate = true, and its category gets it too if that category is in the
        // update map.
        if (!isLocalEmpty) {
            item.isNewOrUpdate = true
            categoryMap[item.categoryName]?.isNewOrUpdate = true
        }
        newStickers.add(item)
    }
}

/**
 * Unlike the other collectors, its lists and maps are public vals. The caller still reads results
 * only through the lists it passed in.
 */
class StringItemCollector(
    val newStrings: ArrayList<BundleNameEntry>,
    val remoteStringMap: Map<String, BundleNameEntry>,
    val updateStrings: ArrayList<BundleNameEntry>,
    val localStringMap: Map<String, BundleNameEntry>,
    val removeStrings: ArrayList<BundleNameEntry>
): SubscribePagerFragment {
    override fun onAdded(item: Any?) {
        addedItem(item as BundleNameEntry)
    }

    override fun onRemoved(item: Any?) {
        removeItem(item as BundleNameEntry)
    }

    override fun onChanged(item: Any?) {
        updateItem(item as BundleNameEntry)
    }

    private fun removeItem(it: BundleNameEntry) {
        // The stored local entry for the key is queued, not the dispatched item. A key that is not
        // stored locally queues nothing.
        localStringMap[it.characterUuid]?.let { localString ->
            removeStrings.add(localString)
        }
    }

    private fun addedItem(it: BundleNameEntry) {
        // New entries are queued as dispatched. They go through the same saveStrings call as
        // updates.
        newStrings.add(it)
    }

    // Keeps the local id and key, takes every other value from the remote entry
    private fun updateItem(it: BundleNameEntry) {
        // The copy arguments are positional, so their order must match BundleNameEntry's
        // constructor. Reordering its language fields without changing this would assign strings
        // to the wrong languages. A key missing from the remote map queues nothing.
        remoteStringMap[it.characterUuid]?.let { remoteString ->
            updateStrings.add(it.copy(
                it.id,
                it.characterUuid,
                remoteString.zhCN,
                remoteString.zhTW,
                remoteString.zhHK,
                remoteString.ar,
                remoteString.bn,
                remoteString.de,
                remoteString.es,
                remoteString.fr,
                remoteString.hi,
                remoteString._in,
                remoteString.it,
                remoteString.ja,
                remoteString.ko,
                remoteString.ms,
                remoteString.pt,
                remoteString.ru,
                remoteString.th,
                remoteString.tr,
                remoteString.en,
                remoteString.fil,
                remoteString.ur,
                remoteString.vi,
            ))
        }
    }
}
