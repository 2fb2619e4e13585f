/*
 * Supplies the host behaviour that the camera and editor modules ask for through FuCallback and
 * EditorUiCallback: a fixed list of feature items, routes to the gallery selector, editor and
 * export dialog, and saving of finished media. A photo pick is a two-step exchange:
 * openPhotoPicker starts the selector through the caller's launcher, and parseActivityResult later
 * reads the selector's "media_image_list" extra from that launcher's result, so both must keep the
 * same activity and key. The only state is the Context given at construction, used for its content
 * resolver when a video is exported.
 */
package app.aiimage2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.IntentCompat
import androidx.fragment.app.FragmentManager
import androidx.navigation.Navigation
import app.callback.DrawableIds
import app.callback.FuCallback
import app.callback.StringIds
import app.di2.DrawableRes2
import app.di2.IdRes
import app.editor.EditorNavigator
import app.editor.launcher.SimpleEditorLauncher
import app.export.progress.ExportProgressDialog
import app.home.FeatureItem
import app.media.types.ImageType
import app.media.MediaSaver
import app.media2.MediaStorage
import app.videoeditor.data.UriUtils
import com.faceunity.camera8.view.HomeActivity
import fenvaro.gallery.selector.SelectorOption
import fenvaro.gallery.selector.data.MediaItem
import fenvaro.gallery.selector.ui.GallerySelectorActivity
import paths.ExportPaths
import subscribe.SubscribePagerFragment

internal class CameraAppHost(private val app: Context) : FuCallback, callback.EditorUiCallback {

    @Suppress("unused")
    val displayName = "camera8_sticker.db"

    /**
     * Builds a new list of seven items on every call, so callers may change it. Only the first
     * item has Type.NONE and an icon that depends on isNightMode; the other six are Type.NORMAL
     * with fixed icons.
     */
    override fun getWatermarkItems(isNightMode: Boolean): ArrayList<FeatureItem> =
        arrayListOf(
            FeatureItem(StringIds.firstItemTitle, if (isNightMode) DrawableIds.firstItemIconNight else DrawableIds.firstItemIcon, FeatureItem.Type.NONE),

            FeatureItem(
                DrawableRes2.secondItemTitle,
                DrawableRes2.secondItemIcon,
                FeatureItem.Type.NORMAL
            ),
            FeatureItem(
                DrawableRes2.thirdItemTitle,
                DrawableRes2.thirdItemIcon,
                FeatureItem.Type.NORMAL
            ),
            FeatureItem(
                DrawableRes2.fourthItemTitle,
                DrawableRes2.fourthItemIcon,
                FeatureItem.Type.NORMAL
            ),
            FeatureItem(
                DrawableRes2.fifthItemTitle,
                DrawableRes2.fifthItemIcon,
                FeatureItem.Type.NORMAL
            ),
            FeatureItem(
                DrawableRes2.sixthItemTitle,
                DrawableRes2.sixthItemIcon,
                FeatureItem.Type.NORMAL
            ),
            FeatureItem(
                DrawableRes2.seventhItemTitle,
                DrawableRes2.seventhItemIcon,
                FeatureItem.Type.NORMAL
            )
        )

    override fun openGallery(activity: Activity) {
        activity.startActivity(Intent(activity, HomeActivity::class.java))
    }

    override fun useCnDomain(): Boolean = false

    override fun hasStoragePermission(): Boolean = true

    override fun requestStoragePermission(activity: Activity) {
        Navigation.findNavController(activity, IdRes.containerView).navigateUp()
    }

    override fun getTempPath() = "https://privacy.example/policy"

    override fun getOutputPath() = ExportPaths.exportVideoDir

    /**
     * Returns a new empty list whether selected is true or false.
     */
    override fun getMediaList(selected: Boolean) = ArrayList<Uri>()

    override fun go2Gallery(
        context: Context,
        uri: Uri,
        albumPath: String,
        isShowAd: Boolean
    ) {
        MediaSaver.saveToAlbum(context, uri, albumPath, isShowAd)
    }

    override fun openPhotoPicker(
        activity: Activity,
        launcher: ActivityResultLauncher<Intent>,
        matchType: Int,
        maxWidth: Int,
        maxHeight: Int,
        useCrop: Boolean,
        isFreeEdit: Boolean,
        previewSize: Bundle?,
        isCorrectTo4: Boolean
    ) {
        // Maps the picker mode to the selector's media type
        val type = when (matchType) {
            // For example, matchType 3 gives type 2 and matchType 5 gives type 1. Any value
            // outside 1..5, including 0 and negatives, gives 0, the same as 1.
            1 -> 0
            2, 3 -> 2
            4, 5 -> 1
            else -> 0
        }

        // The mapped type goes in as the builder's third argument.
        val option = SelectorOption.Builder(Int.MAX_VALUE, 0, type).apply {
            // Option 2 is switched on only when useCrop is false; with cropping wanted, the
            // builder's own setting for it is left.
            if (!useCrop) setOption(2, true)
            setShowCamera(0)
        }.build()

        // The selector starts through the caller's launcher, so the picked media reaches that
        // launcher's result callback and not this method.
        val intent = Intent(activity, GallerySelectorActivity::class.java).apply {
            putExtra("options", option)
        }
        launcher.launch(intent)
    }

    /**
     * Returns an empty list when the result has no data or no items. Otherwise it holds only the
     * first selected item's URI.
     */
    override fun parseActivityResult(result: ActivityResult): MutableList<Uri> {
        val resultList = mutableListOf<Uri>()
        // IntentCompat reads the typed parcelable list in a way that works across Android
        // versions.
        result.data?.let { data ->
            IntentCompat.getParcelableArrayListExtra(data, "media_image_list", MediaItem::class.java)
                ?.firstOrNull()?.let { media ->
                    resultList.add(media.uri)
                }
        }
        return resultList
    }

    override fun isExporting() = false

    /** The makeup editor shows its own preview of the saved photo. */
    override fun onImageSaved(context: Context, fragmentManager: FragmentManager, uri: Uri, filePath: String?, isVideo: Boolean) = false

    /** An exported makeup video goes into the album. */
    override fun onVideoExported(file: java.io.File) {
        // Uses the Context held since construction, because this callback gets no Context of its
        // own.
        MediaStorage.saveVideoFromCache(app.contentResolver, file)
    }

    override fun intentToEditor(context: Context, image: Uri, imageName: String?, options: SubscribePagerFragment?) {
        EditorNavigator.open(context, image, imageName, options)
    }

    override fun showExportDialog(
        context: Context,
        fragmentManager: FragmentManager,
        image: Uri,
        wallpaperName: String,
        isShowAd: Boolean
    ) {
        (if (isShowAd) "video/*" else "image/*").also {
            ExportProgressDialog.showExportResult(
                fragmentManager,
                wallpaperName,
                image,
                it,
                ImageType.ALL,
                true
            )
        }
    }

    override fun saveImage(context: Context, image: Uri, imageName: String) {
        // Does nothing when either the URI or the name is null, or the URI gives no file path.
        if (image != null && imageName != null) {
            // The MIME type comes from the content resolver, so the choice follows what the
            // provider reports for the URI, not the file name.
            val mimeType = context.contentResolver.getType(image)
            // For example, "image/png" gives export type 1. A video type, or null when the
            // resolver has no type for the URI, gives 0.
            val exportType = if (mimeType?.startsWith("image/") == true) {
                1
            } else {
                0
            }
            SimpleEditorLauncher.launch(
                context,
                UriUtils.getPath(context, image) ?: return,
                exportType
            )
        }
    }
}
