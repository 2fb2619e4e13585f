package ai.image.support

/**
 * A generation request id starts with the template image id ("<imageId>_<uuid>"); a request
 * without one (free-form or enhance) gives -1.
 */
object RequestIdParser {
    fun parseImageId(requestId: String): Long = requestId.substringBefore('_').toLongOrNull() ?: -1L
}
