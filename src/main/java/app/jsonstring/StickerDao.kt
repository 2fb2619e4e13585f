/*
 * Each of the five bean observers has an ExcludingBundle twin that also takes a
 * noSupportBundleType string, while categories have one observer and no twin. Blocking lookups sit
 * beside suspend writes: getCategoryByName, getBeanById and getBeanByBundleName are not suspend,
 * so they run on the caller's thread.
 */
package app.jsonstring

import androidx.room.Dao
import com.fenvaro.camera.beauty.fu.data.base.entity.sticker.StickerBean
import com.fenvaro.camera.beauty.fu.data.base.entity.sticker.StickerCategory
import kotlinx.coroutines.flow.Flow

/**
 * Access to the sticker categories and sticker beans (see StickerDaoImpl).
 */
@Dao
interface StickerDao {
    /**
     * Both the list and its items may be null, so callers check each.
     */
    fun observeProBeans(): Flow<List<StickerBean?>?>

    fun observeDownloadedBeans(): Flow<List<StickerBean>?>

    fun observeCategories(): Flow<List<StickerCategory>>

    fun observeTopBeans(): Flow<List<StickerBean>?>

    fun observeAllBeans(): Flow<List<StickerBean>?>

    fun observeBeansByCategory(category: String): Flow<List<StickerBean>?>

    /**
     * Unlike the other ExcludingBundle twins, its list items are non-null.
     */
    fun observeBeansByCategoryExcludingBundle(category: String, noSupportBundleType: String): Flow<List<StickerBean>?>

    suspend fun insertBeans(beans: List<StickerBean>)

    suspend fun deleteBeans(beans: List<StickerBean>)

    suspend fun insertCategories(categories: List<StickerCategory>)

    suspend fun deleteCategories(categories: List<StickerCategory>)

    suspend fun updateBeans(beans: List<StickerBean>)

    suspend fun updateCategories(categories: List<StickerCategory>)

    suspend fun updateBean(bean: StickerBean)

    suspend fun updateCategory(category: StickerCategory)

    fun getCategoryByName(categoryName: String): StickerCategory

    /**
     * Returns a non-null bean and is not suspend; Downloader calls it inside
     * withContext(Dispatchers.IO) before enqueueing the download work.
     */
    fun getBeanById(id: Int): StickerBean

    suspend fun getRandomNonProBeans(limit: Int): List<StickerBean>

    fun observeTopBeansExcludingBundle(noSupportBundleType: String): Flow<List<StickerBean?>?>

    suspend fun getCategories(): List<StickerCategory>

    suspend fun getAllBeans(): List<StickerBean>

    suspend fun clearStickers()

    fun observeBeansExcludingBundle(noSupportBundleType: String): Flow<List<StickerBean?>?>

    fun getBeanByBundleName(bundleName: String): StickerBean?

    fun observeProBeansExcludingBundle(noSupportBundleType: String): Flow<List<StickerBean?>?>

    fun observeDownloadedBeansExcludingBundle(noSupportBundleType: String): Flow<List<StickerBean?>?>
}
