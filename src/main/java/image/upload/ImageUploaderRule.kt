package image.upload

/**
 * Which uploader sends the input photos of a model; models without a mapping use defaultUploader.
 */
data class ImageUploaderRule(
    val rules: List<UploaderMapping> = emptyList(),
    val defaultUploader: ImageUploader,
) {
    /** The uploader of [model]: its mapping, else the default. */
    fun create(model: String): ImageUploader =
        rules.firstOrNull { it.modelKey == model }?.uploader ?: defaultUploader

    data class UploaderMapping(val modelKey: String, val uploader: ImageUploader)
}

/** Sends local photos to storage the generation server can read. */
interface ImageUploader {
    /** The URLs of the photos that were sent, in order; a photo that fails is left out. */
    suspend fun upload(paths: List<String>): List<String>
}
