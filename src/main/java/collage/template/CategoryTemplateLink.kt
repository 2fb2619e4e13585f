/*
 * Holds one template placed in a category, with its rank inside that category.
 */
package collage.template

import app.collage.CollageTemplate

data class CategoryTemplateLink(
    val categoryId: Long,
    val template: CollageTemplate,
    val rank: Int
)
