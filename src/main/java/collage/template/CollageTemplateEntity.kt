/*
 * Template record holding size, preview and resource strings and a hash; id defaults to 0.
 */
package collage.template

data class CollageTemplateEntity(
    val id: Long = 0,
    val identity: Long,
    val width: Int,
    val height: Int,
    val preview: String,
    val resource: String,
    val hash: String
)
