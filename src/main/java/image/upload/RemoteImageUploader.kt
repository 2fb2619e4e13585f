package image.upload

import android.content.Context

/** Uploads the input photos through the app server. */
class RemoteImageUploader(private val context: Context) : ImageUploader
