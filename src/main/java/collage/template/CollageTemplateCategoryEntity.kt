/*
 * Category record with identity, title key, fallback title and sort rank; id and rank default to
 * 0.
 */
package collage.template

data class CollageTemplateCategoryEntity(
    val id: Long = 0,
    val identity: Long,
    val titleKey: String,
    val titleDefault: String,
    val rank: Int = 0
)
