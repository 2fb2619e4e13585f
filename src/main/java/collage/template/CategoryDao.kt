/*
 * Declares storage for collage template categories: bulk insert, update and delete of categories,
 * replacing category-template links, and a Flow of category titles for observers.
 */
package collage.template

import app.collage.CollageTemplateCategory
import kotlinx.coroutines.flow.Flow

interface CategoryDao {
    fun insertCategories(categories: List<CollageTemplateCategoryEntity>)
    fun insertCrossRefs(crossRefs: List<CrossRefEntity>)
    fun getAllCategories(): List<CollageTemplateCategoryEntity>
    fun deleteAllCrossRefs()
    fun deleteCategories(ids: List<Long>)
    fun updateCategories(categories: List<CollageTemplateCategoryEntity>)
    fun getCategoryTitles(): Flow<List<CollageTemplateCategory>>
}
