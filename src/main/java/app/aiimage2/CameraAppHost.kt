package app.aiimage2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.fragment.app.FragmentManager
import app.callback.DrawableIds
import app.callback.FuCallback
import app.callback.StringIds
import app.di2.DrawableRes2
import app.di2.IdRes
import app.edit.EditCallback
import app.editor.EditorNavigator
import app.editor.launcher.SimpleEditorLauncher
import app.export.progress.ExportProgressDialog
import app.home.FeatureItem
import app.media.types.ImageType
import app.media.uriStringOf
import app.save.MediaSaver
import com.faceunity.camera8.view.HomeActivity
import fenvaro.gallery.selector.SelectorOption
import fenvaro.gallery.selector.data.MediaItem
import fenvaro.gallery.selector.ui.GallerySelectorActivity
import kotlin.Pair

/**
 * Implements FuCallback by routing host requests to the camera home screen, the gallery selector,
 * the editor, the album saver and the export dialog.
 */
internal class CameraAppHost : FuCallback {

    @Suppress("unused")
    override val displayName = "camera8_sticker.db"

    @Suppress("unused")
    override fun mediaList(isNightMode: Boolean): ArrayList<FeatureItem> =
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
        O1.a_2.a(activity, IdRes.containerView).H()
    }

    @Suppress("unused")
    override val tempPath ="https://privacy.example/policy"

    override fun exportVideo(
        context: Context,
        uri: Uri,
        albumPath: String,
        isShowAd: Boolean
    ) {
        MediaSaver.saveToAlbum(context, uri, albumPath, isShowAd)
    }

    override fun openPhotoPicker(
        activity: Activity,
        launcher: d.c_2<Intent>,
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
            // For example, 1 gives 0, 2 or 3 give 2, and 4 or 5 give 1. Any other value also gives
            // 0, so an unknown mode never throws.
            1 -> 0
            2, 3 -> 2
            4, 5 -> 1
            else -> 0
        }

        val option = SelectorOption.a_2(Int.MAX_VALUE, 0, type).apply {
            if (!useCrop) f(2, true)
            b(0)
        }.a()

        val intent = Intent(activity, GallerySelectorActivity::class.java).apply {
            putExtra("options", option)
        }
        launcher.a(intent)
    }

    /**
     * Returns an empty list when the result has no data or no items. Otherwise it holds only the
     * first selected item, as its URI string and f().
     */
    override fun parseActivityResult(result: ActivityResult): MutableList<Pair<String, String>> {
        val resultList = mutableListOf<Pair<String, String>>()
        result.data?.let { data ->
            K.d_2.a(data, "media_image_list", MediaItem::class.java)
                ?.firstOrNull()?.let { media ->
                    resultList.add(Pair(uriStringOf(media), media.f()))
                }
        }
        return resultList
    }

    @Suppress("unused")
    override val isExporting = false

    override fun openEditor(context: Context, image: Uri?, imageName: String?, options: EditCallback?) {
        EditorNavigator.open(context, image, imageName, options)
    }

    override fun showExportDialog(
        context: Context,
        fragmentManager: FragmentManager,
        image: Uri?,
        wallpaperName: String?,
        isShowAd: Boolean
    ) {
        (if (isShowAd) "video/*" else "image/*").also {
            ExportProgressDialog.Companion.show(
                fragmentManager,
                wallpaperName,
                image,
                it,
                ImageType.ALL,
                true
            )
        }
    }

    override fun saveImage(context: Context, image: Uri?, imageName: String?) {
        // Does nothing when either the URI or the name is null.
        if (image != null && imageName != null) {
            val mimeType = context.contentResolver.getType(image)
            // A null MIME type from the resolver counts as non-image and gives 0. Only "image/..."
            // types give 1.
            val exportType = if (mimeType?.startsWith("image/") == true) {
                1
            } else {
                0
            }
            SimpleEditorLauncher.launch(
                context,
                imageName,
                exportType
            )
        }
    }
}
