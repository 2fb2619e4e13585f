package selectorcontract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import fenvaro.gallery.selector.SelectorOption
import fenvaro.gallery.selector.data.MediaItem

/**
 * Opens the gallery selector (fenvaro.gallery.selector.ui.GallerySelectorActivity) with the
 * option under "options"; the result is whether the user confirmed and the picked items
 * ("media_image_list").
 */
class MediaSelectContract : ActivityResultContract<SelectorOption, Pair<Boolean, List<MediaItem>>>() {
    override fun createIntent(context: Context, input: SelectorOption): Intent =
        Intent().setClassName(context, "fenvaro.gallery.selector.ui.GallerySelectorActivity")
            .putExtra("options", input)

    override fun parseResult(resultCode: Int, intent: Intent?): Pair<Boolean, List<MediaItem>> {
        @Suppress("DEPRECATION")
        val items = intent?.getParcelableArrayListExtra<MediaItem>("media_image_list")
        return Pair(resultCode == Activity.RESULT_OK, items ?: emptyList())
    }
}
