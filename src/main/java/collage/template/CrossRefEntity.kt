package collage.template

/**
 * Row of `category_cross_ref`: places a template in a category at a rank.
 */
data class CrossRefEntity(
    val categoryId: Long,
    val templateId: Long,
    val rank: Int
)
