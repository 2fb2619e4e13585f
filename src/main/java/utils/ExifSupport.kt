package utils

/** Whether ExifInterface reads the tags of a file of this MIME type. */
object ExifSupport {
    private val types = setOf("image/jpeg", "image/png", "image/webp", "image/heic", "image/heif", "image/x-adobe-dng")

    @JvmStatic
    fun isSupported(mimeType: String?): Boolean = mimeType?.lowercase() in types
}
