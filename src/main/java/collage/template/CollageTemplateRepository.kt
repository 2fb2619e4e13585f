package collage.template

import com.fenvaro.collage.template.data.local.CollageTemplateDatabase
import java.util.concurrent.Callable

/**
 * Passes each call straight to the category or template DAO; only fetchTemplates suspends.
 */
class CollageTemplateRepository(
    private val database: CollageTemplateDatabase
) {
    /**
     * Both DAOs are obtained once at construction and reused for every call.
     */
    private val categoryDao = database.categoryDao()
    private val templateDao = database.templateDao()

    fun clearCategories() = categoryDao.deleteAll()
    fun deleteCategories(ids: List<Long>) = categoryDao.deleteByIds(ids)
    fun deleteTemplates(ids: List<Long>) = templateDao.deleteByIds(ids)
    fun getCategories(): List<CollageTemplateCategoryEntity> = categoryDao.getAll()
    fun getTemplates(): List<CollageTemplateEntity> = templateDao.getAll()
    fun getTemplateById(id: Long) = templateDao.getById(id)
    suspend fun fetchTemplates() = templateDao.fetchAll()
    fun insertCategories(categories: List<CollageTemplateCategoryEntity>) = categoryDao.insert(categories)
    fun insertCategoryCrossRefs(crossRefs: List<CategoryTemplateLink>) = categoryDao.insertCrossRefs(crossRefs)
    fun insertTemplates(templates: List<CollageTemplateEntity>) = templateDao.insert(templates)
    fun observeCategories() = categoryDao.observeAll()
    fun observeTemplatesByType(type: Int) = templateDao.observeByType(type)
    fun observeTemplatesByCategory(categoryId: Long) = templateDao.observeByCategory(categoryId)
    /**
     * Wraps block as a Callable and returns its result; multi-step writes that must apply together
     * go through here.
     */
    fun <T> runInTransaction(block: () -> T): T = database.runInTransaction(Callable(block))
    fun updateCategories(categories: List<CollageTemplateCategoryEntity>) = categoryDao.update(categories)
    fun updateTemplates(templates: List<CollageTemplateEntity>) = templateDao.update(templates)
}
