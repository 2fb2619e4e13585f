package image.upload

import android.content.Context

/** Uploads the input photos to the OSS bucket. */
class OssImageUploader(private val context: Context) : ImageUploader
