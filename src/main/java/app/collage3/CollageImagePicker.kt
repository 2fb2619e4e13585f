/*
 * Builds the intent that opens GallerySelectorActivity for choosing collage photos, then turns
 * that activity's result into a list of file paths. The two sides exchange data only through the
 * "options" and "media_image_list" extras.
 */
package app.collage3

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import com.fenvaro.collage.template.proxy.CollageTemplateImagePicker
import compat.IntentExtras
import fenvaro.gallery.selector.SelectorOption
import fenvaro.gallery.selector.data.MediaItem
import fenvaro.gallery.selector.ui.GallerySelectorActivity

class CollageImagePicker : CollageTemplateImagePicker {
    override fun pickImageIntent(
        context: Context,
        minCount: Int,
        maxCount: Int,
        multiple: Boolean,
        filterGif: Boolean,
    ): Intent {
        // Only the third builder argument depends on multiple. minCount and maxCount are passed
        // through unchanged, and filterGif is not read.
        val selector = SelectorOption.Builder(1, 1, if (multiple) 3 else 2)
            .setMinCount(minCount)
            .setMaxCount(maxCount)
            .setShowCamera(0)
            .build()
        
        return Intent(context, GallerySelectorActivity::class.java).apply {
            putExtra("options", selector)
        }
    }

    override fun pickImageResult(result: ActivityResult): List<String> {
        val paths = arrayListOf<String>()
        // A result with no data intent, or with no media list in it, gives an empty list.
        // Otherwise the paths keep the order of the returned items.
        result.data?.let { data ->
            IntentExtras.getParcelableArrayList(data, "media_image_list", MediaItem::class.java)?.forEach { item ->
                paths.add(item.path)
            }
        }
        return paths
    }
}
