/*
 * Keeps collage templates in a local store in step with a remote config, and manages each
 * template's downloaded files in one subfolder per id under an external-files "templates" folder.
 * syncRemote fetches the remote response and, inside one local transaction, reconciles categories,
 * then templates, then the category-template links, so that the links can resolve to rows written
 * by the first two steps. A template that is removed remotely, or whose resource hash changed,
 * loses its folder, so the next downloadResource fetches it again. loadTemplate parses a
 * downloaded config on the IO dispatcher, and the observe methods expose local data as flows.
 */
package app.template2

import android.app.Application
import app.collage.CategoryWithTemplates
import app.template.TemplateParser
import collage.template.CrossRefEntity
import collage.template.CollageTemplateCategoryEntity
import collage.template.CollageTemplateEntity
import collage.template.CollageTemplateRepository
import com.fenvaro.collage.template.data.model.TemplateLayout
import com.fenvaro.collage.template.data.remote.CollageTemplateResponse
import download.DownloadState
import download.Downloader
import java.io.File
import androidx.paging.Pager
import androidx.paging.PagingConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.withContext

class TemplateRepository(
    private val application: Application,
    private val remoteDataSource: app.collage2.CollageTemplateRepository,
    private val localDataSource: CollageTemplateRepository,
    private val downloader: Downloader,
    private val configParser: TemplateParser,
) {

    /**
     * Recomputed on every access. If getExternalFilesDir returns null, File treats the null parent
     * as absent and the path becomes the relative "templates".
     */
    val templatesDir: File get() = File(application.getExternalFilesDir(null), "templates")

    fun deleteTemplateDir(id: Long) {
        // Removes the folder and all its contents; a folder that does not exist is not an error.
        File(templatesDir,"$id").deleteRecursively()
    }

    fun downloadResource(id: Long, resourceUrl: String, hash: String): Flow<DownloadState> {
        val templateDir = File(templatesDir, "$id")
        // An already downloaded template emits a single Completed with its folder path and never
        // reaches the downloader.
        return when(isTemplateDownloaded(id)){
            // The host part can be overridden by the system property; resourceUrl is appended
            // under a fixed path, and the hash is passed on to the downloader together with the
            // target folder.
            false -> downloader.download(id, System.getProperty("backend.photo.example", "https://photo.example") + "/SimpleCollage/templates/resources/$resourceUrl", templateDir, hash)
            true -> flowOf(DownloadState.Completed(templateDir.path))
        }
    }

    /**
     * Absolute form of the same per-id folder that downloadResource and loadTemplate use.
     */
    fun getTemplateDirPath(id: Long): String = File(templatesDir, "$id").absolutePath

    /**
     * Pager calls the factory again for each new PagingSource after invalidation, so every refresh
     * queries the local source afresh, 15 items per page.
     */
    fun observeTemplatePaged(id: Long) =
        Pager(
            config = PagingConfig(
                pageSize = 15
            ),
            pagingSourceFactory = { localDataSource.getTemplateById(id) }
        ).flow

    fun isTemplateDownloaded(id: Long): Boolean {
        val templateDir = File(templatesDir, "$id")
        val configFile = File(templateDir, "config.json")

        // listFiles returns null when the path is not a readable directory, and the == true check
        // treats that as not downloaded; an empty folder also counts as not downloaded.
        return templateDir.exists() &&
                templateDir.listFiles()?.isNotEmpty() == true  &&
                configFile.exists()
    }

    // Observe Categories
    fun observeCategories() = localDataSource.observeCategories()

    /**
     * combine emits only after both flows have emitted once, then again on every later emission of
     * either.
     */
    fun observeCategoriesWithTemplates(limitPerCategory: Int): Flow<List<CategoryWithTemplates>> {
        require(limitPerCategory > 0) { "limitPerCategory must be > 0, got $limitPerCategory" }

        val categoriesFlow = localDataSource.observeCategories()

        val linksFlow = localDataSource.observeTemplatesByType(limitPerCategory)

        return categoriesFlow.combine(linksFlow) { categories, links ->
            val templatesByCategory = links.groupBy(
                keySelector = { it.categoryId },
                valueTransform = { it.template }
            )

            // Output keeps the category order. Example: categories A(id 1), B(id 2) and links
            // (1,t1), (1,t2), (3,t3) give A=[t1,t2], B=[]; t3 is dropped because no category has
            // id 3.
            categories.map { category ->
                val templates = templatesByCategory[category.id].orEmpty()
                CategoryWithTemplates(category, templates)
            }
        }
    }

    fun observeCategoryById(id: Long) = localDataSource.observeTemplatesByCategory(id)

    suspend fun loadCategories() = localDataSource.fetchTemplates()


    /**
     * Every outcome is returned as a Result: a missing config, a null parse, a layout without
     * layers or any thrown exception becomes a failure.
     */
    suspend fun loadTemplate(id: Long): Result<TemplateLayout> = withContext(Dispatchers.IO) {
        try {
            val templateDir = File(templatesDir, "$id")
            val configFile = File(templateDir, "config.json")
            if (!configFile.exists()) {
                return@withContext Result.failure(Exception("Config file does not exist"))
            }
            // A null from the parser falls through to the elvis branch; a parsed layout with no
            // layers is still rejected.
            configParser.parse(configFile.readText())?.let {
                if (it.layers.isEmpty()) Result.failure(Exception("Empty template config"))
                else Result.success(it)
            } ?: Result.failure(Exception("Failed to parse template"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // Remote Sync
    suspend fun syncRemote(): Boolean = withContext(Dispatchers.IO) {
        // A null response returns false and leaves local data untouched.
        val response = remoteDataSource.loadTemplateConfig() ?: return@withContext false

        // The order matters because syncTemplateResources looks up the local ids of categories and
        // templates written by the two steps before it.
        localDataSource.runInTransaction {
            syncCategories(response)
            syncTemplates(response)
            syncTemplateResources(response)
        }
        true

    }

    private fun syncCategories(response: CollageTemplateResponse) {
        // Fetch local categories
        val localCategories = localDataSource.getCategories()
        // Matching uses identity, the remote key, because local ids differ from remote ones.
        val localCategoryMap = localCategories.associateBy { it.identity }

        val remoteIds = response.category.map { it.identity }.toSet()

        // 1) Delete local categories that no longer exist
        localCategories
            .filter { it.identity !in remoteIds }
            .takeIf { it.isNotEmpty() }
            ?.let { localDataSource.deleteCategories(it.map { c -> c.id }) }

        // 2) Separate to insert vs update
        val toInsert = mutableListOf<CollageTemplateCategoryEntity>()
        val toUpdate = mutableListOf<CollageTemplateCategoryEntity>()

        // Rank is the position in the response, so the third remote category gets rank 2.
        response.category.forEachIndexed { index, remote ->
            val existing = localCategoryMap[remote.identity]
            if (existing != null) {
                // copy keeps the local id and other fields, so existing rows are updated in place
                // rather than duplicated.
                toUpdate += existing.copy(
                    titleKey = remote.titleKey,
                    titleDefault = remote.title,
                    rank = index
                )
            } else {
                toInsert += CollageTemplateCategoryEntity(
                    identity = remote.identity,
                    titleKey = remote.titleKey,
                    titleDefault = remote.title,
                    rank = index
                )
            }
        }

        // 3) Batch write
        if (toInsert.isNotEmpty()) {
            // Each batch call is skipped when its list is empty.
            localDataSource.insertCategories(toInsert)
        }
        if (toUpdate.isNotEmpty()) {
            localDataSource.updateCategories(toUpdate)
        }
    }

    private fun syncTemplateResources(response: CollageTemplateResponse) {
        localDataSource.clearCategories()
        // Reading back after the earlier steps ensures newly inserted categories and templates are
        // present with their local ids.
        val localCategoryMap = localDataSource.getCategories().associateBy { it.identity }
        val localTemplateMap = localDataSource.getTemplates().associateBy { it.identity }

        val refs = mutableListOf<CrossRefEntity>()

        response.category.forEach { remoteCategory ->
            val localCategory = localCategoryMap[remoteCategory.identity] ?: return@forEach
            // A remote template id is matched against template identity. Unknown categories or
            // templates are skipped, but rank keeps the position in the remote list, so gaps can
            // occur: for templates [5, 9, 7] with 9 unknown, the ranks are 0 and 2.
            remoteCategory.templates.forEachIndexed { index, templateId ->
                val localTemplate = localTemplateMap[templateId.toLong()] ?: return@forEachIndexed
                refs += CrossRefEntity(
                    categoryId = localCategory.id,
                    templateId = localTemplate.id,
                    rank = index
                )
            }
        }
        if (refs.isNotEmpty()) {
            localDataSource.insertCategoryCrossRefs(refs)
        }
    }

    private fun syncTemplates(response: CollageTemplateResponse) {
        val localTemplates = localDataSource.getTemplates()
        val localTemplateMap = localTemplates.associateBy { it.identity }

        val remoteTemplateIds = response.template.map { it.identity }.toSet()

        // 1) Delete templates that no longer exist remotely
            localTemplates.filterNot { it.identity in remoteTemplateIds }.let {
                if(it.isNotEmpty()) {
                    it.forEach { c -> deleteTemplateDir(c.identity) }
                    localDataSource.deleteTemplates(it.map { t -> t.id })
                }
            }

        // 2) Build lists for insert and update
        val toInsert = mutableListOf<CollageTemplateEntity>()
        val toUpdate = mutableListOf<CollageTemplateEntity>()

        response.template.forEach { remote ->
            val local = localTemplateMap[remote.identity]
            if (local != null) {
                // Drop downloaded files when the resource hash changed
                if(local.hash != remote.resourceHash)  deleteTemplateDir(local.identity)
                // The local id is kept, while size, preview, resource and hash are taken from the
                // response.
                toUpdate += local.copy(
                    width = remote.width,
                    height = remote.height,
                    preview = remote.preview,
                    resource = remote.resource,
                    hash = remote.resourceHash
                )
            } else {
                // New template to insert
                toInsert += CollageTemplateEntity(
                    identity = remote.identity,
                    width = remote.width,
                    height = remote.height,
                    preview = remote.preview,
                    resource = remote.resource,
                    hash = remote.resourceHash
                )
            }
        }

        // 3) Execute batch ops
        if (toInsert.isNotEmpty()) {
            // New rows get their local ids here, which syncTemplateResources then reads back.
            localDataSource.insertTemplates(toInsert)
        }
        if (toUpdate.isNotEmpty()) {
            localDataSource.updateTemplates(toUpdate)
        }
    }


}
