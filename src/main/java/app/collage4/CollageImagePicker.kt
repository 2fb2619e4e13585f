/*
 * Turns a collage image-pick request into an intent for GallerySelectorActivity, carrying a
 * SelectorOption under "options", and turns that activity's result into the list of picked file
 * paths.
 */
package app.collage4

import compat.IntentExtras

import android.content.Context
import android.content.Intent

import androidx.activity.result.ActivityResult

import com.fenvaro.photo.simple.collage.proxy.SimpleCollageImagePicker

import fenvaro.gallery.selector.SelectorOption
import fenvaro.gallery.selector.data.MediaItem
import fenvaro.gallery.selector.ui.GallerySelectorActivity

/** Proxy’den gelen “image pick” isteğini alıp gallery-selector’ü açan implementasyon. */
class CollageImagePicker : SimpleCollageImagePicker {

    override fun pickImageIntent(
        context: Context,
        maxWidth: Int,
        maxHeight: Int,
        multiImageSelect: Boolean,
        showCamera: Boolean
    ): Intent {
        // showCamera changes only the third Builder argument: 3 when true, 2 when false.
        val options = SelectorOption.Builder(
            1,
            1,
            if (showCamera) 3 else 2
        )
            .setMaxWidth(maxWidth)
            .setMaxHeight(maxHeight)
            .setShowCamera(0)
            .build()

        return Intent(context, GallerySelectorActivity::class.java).apply {
            putExtra("options", options)
        }
    }

    /**
     * Returns an empty list when the result has no data or no "media_image_list" extra. map is
     * used only to add each item's path.
     */
    override fun pickImageResult(result: ActivityResult): List<String> {
        val paths = ArrayList<String>()
        result.data?.let {
            IntentExtras.getParcelableArrayList(it, "media_image_list", MediaItem::class.java)
        }
            ?.map { paths.add(it.path) }
        return paths
    }
}
