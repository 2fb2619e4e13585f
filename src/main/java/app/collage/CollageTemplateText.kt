/*
 * Holds one template text entry's id, content and colors.
 */
package app.collage

data class CollageTemplateText(
    val id: Int,
    val text: String,
    val textColor: Int,
    val backgroundColor: Int
) {
    companion object {
        fun createEmpty(): CollageTemplateText {
            // The empty text uses id -1, text color -1 and background Int.MIN_VALUE as marker
            // values.
            return CollageTemplateText(-1, "", -1, Int.MIN_VALUE)
        }
    }
}
