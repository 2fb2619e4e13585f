/*
 * Opens GallerySelectorActivity with fixed SelectorOption settings, and from its result sends the
 * first picked item to the editor.
 */
package app.collage4

import compat.IntentExtras

import app.editor.launcher.SimpleEditorLauncher

import picker.ImagePicker

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.result.ActivityResult

import fenvaro.gallery.selector.SelectorOption
import fenvaro.gallery.selector.data.MediaItem
import fenvaro.gallery.selector.ui.GallerySelectorActivity

class ImagePickerImpl : ImagePicker {
    override fun launchEditor(
        activity: Activity,
        result: ActivityResult,
        collagePath: String?
    ) {
        // Only the first item is used. A MIME type containing "image" passes 1 to the launcher,
        // anything else passes 0. Nothing is launched when there is no data or the list is empty.
        result.data?.let { IntentExtras.getParcelableArrayList(it, "media_image_list", MediaItem::class.java) }
            ?.firstOrNull()
            ?.let {
                with(it) { Pair(mimeType.contains("image"), path) }
            }?.let { pair ->
                SimpleEditorLauncher.launch(
                    activity,
                    pair.second,
                    if (pair.first) 1 else 0,
                    collagePath
                )
            }
    }

    /**
     * The options are fixed and do not depend on the caller, so every intent this returns carries
     * the same "options" extra.
     */
    override fun createPickerIntent(context: Context): Intent {
        val options = SelectorOption.Builder(
            1,
            0,
            5
        )
            .setMaxWidth(1)
            .setMaxHeight(1)
            .setShowCamera(0)
            .build()

        return Intent(context, GallerySelectorActivity::class.java).apply {
            putExtra("options", options)
        }
    }

    companion object {
    }
}
