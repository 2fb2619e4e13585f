package picker

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import fenvaro.gallery.selector.SelectorOption
import fenvaro.gallery.selector.data.MediaItem

/**
 * Opens the gallery selector with the option under "options"; the result is the option's request
 * code ("request_code") with the picked items ("media_image_list"), none when cancelled.
 */
class MediaPickContract : ActivityResultContract<SelectorOption, Pair<Int, List<MediaItem>>>() {
    override fun createIntent(context: Context, input: SelectorOption): Intent =
        Intent().setClassName(context, "fenvaro.gallery.selector.ui.GallerySelectorActivity")
            .putExtra("options", input)

    override fun parseResult(resultCode: Int, intent: Intent?): Pair<Int, List<MediaItem>> {
        @Suppress("DEPRECATION")
        val items = intent?.getParcelableArrayListExtra<MediaItem>("media_image_list")
        val picked = if (resultCode == Activity.RESULT_OK) items ?: emptyList() else emptyList()
        return Pair(intent?.getIntExtra("request_code", -1) ?: -1, picked)
    }
}
