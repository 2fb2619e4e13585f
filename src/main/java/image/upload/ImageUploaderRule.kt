package image.upload

/**
 * Which uploader sends the input photos of a model; models without a mapping use defaultUploader.
 */
data class ImageUploaderRule(
    val rules: List<UploaderMapping> = emptyList(),
    val defaultUploader: ImageUploader,
) {
    data class UploaderMapping(val modelKey: String, val uploader: ImageUploader)
}

/** Sends local photos to storage the generation server can read. */
interface ImageUploader
