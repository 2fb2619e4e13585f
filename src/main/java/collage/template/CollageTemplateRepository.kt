/*
 * Wraps the template database's two DAOs behind one class, so callers work with lists of entities
 * instead of DAOs. Each method forwards to a single DAO call. The category DAO serves the category
 * and cross-reference operations, and the second DAO serves the template operations.
 * runInTransaction lets a caller group several of these calls into one database transaction.
 */
package collage.template

import com.fenvaro.collage.template.data.local.CollageTemplateDatabase
import java.util.concurrent.Callable

class CollageTemplateRepository(
    private val database: CollageTemplateDatabase
) {
    /**
     * Both DAOs are fetched once, at construction, and every method reuses them.
     */
    private val categoryDao = database.getCategoryDao()
    private val templateDao = database.getCrossRefDao()

    fun clearCategories() = categoryDao.deleteAllCrossRefs()
    fun deleteCategories(ids: List<Long>) = categoryDao.deleteCategories(ids)
    fun deleteTemplates(ids: List<Long>) = templateDao.deleteTemplates(ids)
    fun getCategories(): List<CollageTemplateCategoryEntity> = categoryDao.getAllCategories()
    fun getTemplates(): List<CollageTemplateEntity> = templateDao.getAllTemplates()
    fun getTemplateById(id: Long) = templateDao.observeCategoryTemplates(id)
    /**
     * Only this method suspends, and it returns hasAnyTemplate's answer rather than template rows.
     */
    suspend fun fetchTemplates() = templateDao.hasAnyTemplate()
    fun insertCategories(categories: List<CollageTemplateCategoryEntity>) = categoryDao.insertCategories(categories)
    fun insertCategoryCrossRefs(crossRefs: List<CrossRefEntity>) = categoryDao.insertCrossRefs(crossRefs)
    fun insertTemplates(templates: List<CollageTemplateEntity>) = templateDao.insertTemplates(templates)
    fun observeCategories() = categoryDao.getCategoryTitles()
    fun observeTemplatesByType(type: Int) = templateDao.observeTopTemplatesPerCategory(type)
    fun observeTemplatesByCategory(categoryId: Long) = templateDao.observeTemplate(categoryId)
    /**
     * Wraps the block in a Callable, so the database's runInTransaction hands back the block's own
     * return value.
     */
    fun <T> runInTransaction(block: () -> T): T = database.runInTransaction(Callable(block))
    fun updateCategories(categories: List<CollageTemplateCategoryEntity>) = categoryDao.updateCategories(categories)
    fun updateTemplates(templates: List<CollageTemplateEntity>) = templateDao.updateTemplates(templates)
}
