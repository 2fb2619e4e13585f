package com.fenvaro.photo.simple.collage.proxy

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult

/** Image picking that the host app hands to the simple collage screens. */
interface SimpleCollageImagePicker {
    fun pickImageIntent(
        context: Context,
        maxWidth: Int,
        maxHeight: Int,
        multiImageSelect: Boolean,
        showCamera: Boolean
    ): Intent

    fun pickImageResult(result: ActivityResult): List<String>
}
