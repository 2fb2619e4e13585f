/*
 * Builds a DetailEntryMode from launch extras, using defaultTitle when image_title is missing.
 */
package app.ui.util

import android.content.Intent
import com.fenvaro.ai.images.data.model.DetailEntryMode
import com.fenvaro.ai.images.data.model.EnhanceType

fun Intent.parseEntryMode(defaultTitle: String): DetailEntryMode {
    val imageId = getLongExtra("image_id", -1L)
    // Only a positive image_id opens a category image. A missing id reads as -1 and falls to
    // Enhance, where an unknown action_id becomes ENHANCE.
    return if (imageId > 0L) {
        DetailEntryMode.CategoryImage(
            categoryId = getLongExtra("category_id", -1L),
            imageId = imageId,
            title = getStringExtra("image_title") ?: defaultTitle
        )
    } else {
        DetailEntryMode.Enhance(
            enhanceType = EnhanceType.fromId(getLongExtra("action_id", 0L)) ?: EnhanceType.ENHANCE,
            title = getStringExtra("image_title") ?: defaultTitle
        )
    }
}
