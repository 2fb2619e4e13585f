/*
 * Gives callers one place to read and write sticker beans and categories, and hands out live lists
 * whose labels follow the current locale. Writes go straight to the DAO, and some writes first
 * copy a value from the stored row into label, quietly dropping any item whose lookup or write
 * throws. Each observe method combines three flows: the locale from the settings, a DAO query, and
 * the strings list keyed by key. Any emission from one of these relabels every item in place and
 * re-emits the list.
 */
package sticker.repo

import app.makeup.data.StickerStringsRepository
import app.jsonstring.StickerDao
import com.fenvaro.camera.beauty.fu.data.base.entity.sticker.StickerCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import localization.BundleNameResolver
import com.fenvaro.camera.beauty.fu.data.base.entity.sticker.StickerBean
import javax.inject.Provider

/**
 * preferences is a Provider, so each getSettings call asks it for a settings value rather than
 * keeping one here.
 */
class StickerRepository(private val stickerDao: StickerDao,private val stringsRepository: StickerStringsRepository,  private val preferences: Provider<StickerSettings>) {

    fun getSettings(): StickerSettings {
        return preferences.get()
    }

    /**
     * Runs on Dispatchers.Default. With disableCheckBundle the stickers are inserted exactly as
     * given. Otherwise each sticker's label is set to the stored bean's bundleName for the same
     * id, and only stickers whose lookup does not throw are inserted. For example, if the lookup
     * throws for the second of three stickers, two are inserted.
     */
    suspend fun saveStickers(stickers: List<StickerBean>, disableCheckBundle: Boolean = false) {
        withContext(Dispatchers.Default) {
            if (disableCheckBundle) {
                stickerDao.insertBeans(stickers)
                // Leaves only the withContext block, so the checked path below never runs for this
                // call.
                return@withContext
            }
            val distinctList = mutableListOf<StickerBean>()
            stickers.forEach {
                try {
                    // This changes the caller's own objects, before and apart from the insert.
                    it.label = stickerDao.getBeanById(it.id).bundleName
                    distinctList.add(it)
                } catch (e: Exception) {
                    // ignore
                }
            }
            // Runs once, after the loop, with only the stickers that passed, so an empty input or
            // all failures give an empty insert.
            stickerDao.insertBeans(distinctList)
        }
    }

    /**
     * Runs on Dispatchers.IO. Any exception from the lookup or the update is swallowed, so a
     * throwing lookup means nothing is written and the caller is not told.
     */
    suspend fun updateBundle(stickerBean: StickerBean) {
        withContext(Dispatchers.IO) {
            try {
                stickerBean.label = stickerDao.getBeanById(stickerBean.id).bundleName
                stickerDao.updateBean(stickerBean)
            } catch (e: Exception) {
                // ignore
            }
        }
    }

    suspend fun insertCategories(categories: List<StickerCategory>) {
        stickerDao.insertCategories(categories)
    }

    suspend fun updateCategories(categories: List<StickerCategory>) {
        stickerDao.updateCategories(categories)
    }

    suspend fun deleteCategories(categories: List<StickerCategory>) {
        stickerDao.deleteCategories(categories)
    }

    suspend fun getCategories(): List<StickerCategory> {
        return stickerDao.getCategories()
    }

    /**
     * Unlike the bean streams, categories are matched by their own key. combine waits until all
     * three flows have emitted once, then recomputes on each new value from any of them. A
     * category whose key has no string entry gets an empty label.
     */
    fun observeCategories(): Flow<List<StickerCategory>> {
        return combine(
            getSettings().localeFlow(),
            stickerDao.observeCategories(),
            stringsRepository.observeStrings().map { list -> list.associateBy { it.key } }
        ) { locale, categories, nameMap ->
            categories.forEach { c ->
                c.label = nameMap[c.key]?.let { BundleNameResolver.resolve(it, locale) }.orEmpty()
            }
            // The list passed on is the one the DAO flow emitted, with its labels changed in
            // place.
            categories
        }
    }

    suspend fun clearStickers() {
        stickerDao.clearStickers()
    }

    /**
     * The label becomes the key of the stored category with the same name, then the category is
     * updated. Any exception is swallowed as in updateBundle.
     */
    suspend fun updateCategory(category: StickerCategory) {
        withContext(Dispatchers.IO) {
            try {
                category.label = stickerDao.getCategoryByName(category.name).key
                stickerDao.updateCategory(category)
            } catch (e: Exception) {
                // ignore
            }
        }
    }

    /**
     * Not a suspend function, so the DAO call runs on whatever thread the caller is on.
     */
    fun getCategoryByName(categoryName: String): StickerCategory {
        return stickerDao.getCategoryByName(categoryName)
    }

    /**
     * Beans are matched to strings by bundleName. rows() turns a null list or null rows into
     * nothing, so the lambda only sees non-null beans.
     */
    fun observeStickers(): Flow<List<StickerBean>> {
        return combine(
            getSettings().localeFlow(),
            stickerDao.observeAllBeans().rows(),
            stringsRepository.observeStrings().map { list -> list.associateBy { it.key } }
        ) { locale, stickers, nameMap ->
            stickers.forEach { s ->
                s.label = nameMap[s.bundleName]?.let { BundleNameResolver.resolve(it, locale) }.orEmpty()
            }
            stickers
        }
    }

    /**
     * noSupportBundleType is only passed to the DAO's excluding query, and any filtering happens
     * there. The labeling is the same as in observeStickers.
     */
    fun observeStickersByType(noSupportBundleType: String): Flow<List<StickerBean>> {
        return combine(
            getSettings().localeFlow(),
            stickerDao.observeBeansExcludingBundle(noSupportBundleType).rows(),
            stringsRepository.observeStrings().map { list -> list.associateBy { it.key } }
        ) { locale, stickers, nameMap ->
            stickers.forEach { s ->
                s.label = nameMap[s.bundleName]?.let { BundleNameResolver.resolve(it, locale) }.orEmpty()
            }
            stickers
        }
    }

    /**
     * Same labeling as observeStickers, over the DAO's top-beans query.
     */
    fun observeStickerNames(): Flow<List<StickerBean>> {
        return combine(
            getSettings().localeFlow(),
            stickerDao.observeTopBeans().rows(),
            stringsRepository.observeStrings().map { list -> list.associateBy { it.key } }
        ) { locale, bundles, nameMap ->
            bundles.forEach { b ->
                b.label = nameMap[b.bundleName]?.let { BundleNameResolver.resolve(it, locale) }.orEmpty()
            }
            bundles
        }
    }

    /**
     * Top-beans query with noSupportBundleType passed to the DAO for exclusion.
     */
    fun observeStickerNamesByType(noSupportBundleType: String): Flow<List<StickerBean>> {
        return combine(
            getSettings().localeFlow(),
            stickerDao.observeTopBeansExcludingBundle(noSupportBundleType).rows(),
            stringsRepository.observeStrings().map { list -> list.associateBy { it.key } }
        ) { locale, bundles, nameMap ->
            bundles.forEach { b ->
                b.label = nameMap[b.bundleName]?.let { BundleNameResolver.resolve(it, locale) }.orEmpty()
            }
            bundles
        }
    }

    /**
     * Same labeling, over the DAO's pro-beans query.
     */
    fun observeBundleNames(): Flow<List<StickerBean>> {
        return combine(
            getSettings().localeFlow(),
            stickerDao.observeProBeans().rows(),
            stringsRepository.observeStrings().map { list -> list.associateBy { it.key } }
        ) { locale, bundles, nameMap ->
            bundles.forEach { b ->
                b.label = nameMap[b.bundleName]?.let { BundleNameResolver.resolve(it, locale) }.orEmpty()
            }
            bundles
        }
    }

    /**
     * Pro-beans query with noSupportBundleType passed to the DAO for exclusion.
     */
    fun observeBundleNamesByType(noSupportBundleType: String): Flow<List<StickerBean>> {
        return combine(
            getSettings().localeFlow(),
            stickerDao.observeProBeansExcludingBundle(noSupportBundleType).rows(),
            stringsRepository.observeStrings().map { list -> list.associateBy { it.key } }
        ) { locale, bundles, nameMap ->
            bundles.forEach { b ->
                b.label = nameMap[b.bundleName]?.let { BundleNameResolver.resolve(it, locale) }.orEmpty()
            }
            bundles
        }
    }

    /**
     * Same labeling, over the DAO's downloaded-beans query.
     */
    fun observeAllBundles(): Flow<List<StickerBean>> {
        return combine(
            getSettings().localeFlow(),
            stickerDao.observeDownloadedBeans().rows(),
            stringsRepository.observeStrings().map { list -> list.associateBy { it.key } }
        ) { locale, bundles, nameMap ->
            bundles.forEach { b ->
                b.label = nameMap[b.bundleName]?.let { BundleNameResolver.resolve(it, locale) }.orEmpty()
            }
            bundles
        }
    }

    /**
     * Downloaded-beans query with noSupportBundleType passed to the DAO for exclusion.
     */
    fun observeBundlesByType(noSupportBundleType: String): Flow<List<StickerBean>> {
        return combine(
            getSettings().localeFlow(),
            stickerDao.observeDownloadedBeansExcludingBundle(noSupportBundleType).rows(),
            stringsRepository.observeStrings().map { list -> list.associateBy { it.key } }
        ) { locale, bundles, nameMap ->
            bundles.forEach { b ->
                b.label = nameMap[b.bundleName]?.let { BundleNameResolver.resolve(it, locale) }.orEmpty()
            }
            bundles
        }
    }

    /**
     * Not a suspend function and declared non-null, unlike getBundleByName, which can return null.
     */
    fun getBundleById(id: Int): StickerBean {
        return stickerDao.getBeanById(id)
    }

    fun getBundleByName(bundleName: String): StickerBean? {
        return stickerDao.getBeanByBundleName(bundleName)
    }

    /**
     * category is passed to the DAO query, and labels are filled in by bundleName as in the other
     * bean streams.
     */
    fun observeBundlesInCategory(category: String): Flow<List<StickerBean>> {
        return combine(
            getSettings().localeFlow(),
            stickerDao.observeBeansByCategory(category).rows(),
            stringsRepository.observeStrings().map { list -> list.associateBy { it.key } }
        ) { locale, bundles, nameMap ->
            bundles.forEach { b ->
                b.label = nameMap[b.bundleName]?.let { BundleNameResolver.resolve(it, locale) }.orEmpty()
            }
            bundles
        }
    }

    /**
     * Both category and noSupportBundleType go to one DAO query.
     */
    fun observeBundlesInCategoryByType(category: String, noSupportBundleType: String): Flow<List<StickerBean>> {
        return combine(
            getSettings().localeFlow(),
            stickerDao.observeBeansByCategoryExcludingBundle(category, noSupportBundleType).rows(),
            stringsRepository.observeStrings().map { list -> list.associateBy { it.key } }
        ) { locale, bundles, nameMap ->
            bundles.forEach { b ->
                b.label = nameMap[b.bundleName]?.let { BundleNameResolver.resolve(it, locale) }.orEmpty()
            }
            bundles
        }
    }

    /**
     * Reads the stored bean by id first, then deletes that bean as a one-item list. A throwing
     * lookup means deleteBeans is never reached.
     */
    suspend fun deleteBundleById(id: Int) {
        stickerDao.deleteBeans(listOf(stickerDao.getBeanById(id)))
    }

    suspend fun deleteBundles(stickerBeans: List<StickerBean>) {
        stickerDao.deleteBeans(stickerBeans)
    }

    /**
     * Passes the beans through as given, with none of the label copying that updateBundle does.
     */
    suspend fun updateBundles(stickerBeans: List<StickerBean>) {
        stickerDao.updateBeans(stickerBeans)
    }

    /**
     * Inserts without the per-id lookup that saveStickers does by default.
     */
    suspend fun insertBundles(stickerBeans: List<StickerBean>) {
        stickerDao.insertBeans(stickerBeans)
    }

    /** The local stickers, for the config sync to compare with the remote ones. */
    suspend fun getAllBeans(): List<StickerBean> = stickerDao.getAllBeans()

    /** A DAO stream with the null rows left out. */
    private fun Flow<List<StickerBean?>?>.rows(): Flow<List<StickerBean>> = map { it.orEmpty().filterNotNull() }
}
