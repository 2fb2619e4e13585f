/*
 * Declares storage for collage templates: bulk writes, whole-table reads, and observable queries
 * for a single template, for paging through one category, and for the top templates of each
 * category.
 */
package collage.template

import androidx.paging.PagingSource
import app.collage.CollageTemplate
import kotlinx.coroutines.flow.Flow

interface TemplateDao {
    fun insertTemplates(templates: List<CollageTemplateEntity>)
    fun updateTemplates(templates: List<CollageTemplateEntity>)
    /**
     * The only suspending call here.
     */
    suspend fun hasAnyTemplate(): Boolean
    fun getAllTemplates(): List<CollageTemplateEntity>
    fun observeTemplate(id: Long): Flow<CollageTemplate?>
    fun observeCategoryTemplates(categoryId: Long): PagingSource<Int, CollageTemplate>
    fun observeTopTemplatesPerCategory(limit: Int): Flow<List<CategoryTemplateLink>>
    fun deleteTemplates(ids: List<Long>)
}
