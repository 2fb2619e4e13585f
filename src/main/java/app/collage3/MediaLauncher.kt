/*
 * Turns content URIs the user picked into file paths and MIME types, then opens the matching
 * screen: the template editor, the slideshow editor, the collage screen or the single-item image
 * or video editor. Each entry point checks its arguments on the caller's thread. It then runs
 * content-resolver lookups in a new IO coroutine and switches to the main dispatcher before
 * starting any activity. Template and slideshow go through convertThenInvoke, which hands
 * (mimeType, path) pairs to a companion launcher. Collage reads paths alone, and image and video
 * edit resolve one path inside the subscription manager's launchPurchase callback.
 */
package app.collage3

import handler.MediaHandler
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import android.widget.Toast
import androidx.startup.AppInitializer
import app.billing.SubscriptionManager
import app.editor.launcher.SimpleEditorLauncher
import com.fenvaro.photo.simple.collage.ui.SimpleCollageActivity
import com.fenvaro.slideshow.editor.data.SimpleMedia
import com.fenvaro.slideshow.editor.ui.SlideshowEditorActivity
import com.fenvaro.template.editor.data.SimpleTemplateMedia
import com.fenvaro.template.editor.ui.simple.SimpleTemplateActivity
import com.faceunity.fu_ui.startup.InAppBillingAndAdsInitializer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MediaLauncher : MediaHandler {

    /**
     * Reports false for every context, including null.
     */
    override fun canHandle(context: Context?): Boolean = false

    override fun openTemplateEditor(
        activity: Activity?,
        uriList: ArrayList<Uri>?
    ) {
        // A null activity or a null or empty list ends the call with no message and no background
        // work.
        if(activity == null || uriList.isNullOrEmpty()) {
            return
        }

        // The callback runs on the main thread and receives only the URIs whose path and MIME type
        // could both be read.
        convertThenInvoke(activity, uriList) {
            launchTemplateEditor(activity, it)
        }
    }

    override fun openSlideshowEditor(
        activity: Activity?,
        uriList: ArrayList<Uri>?
    ) {
        if(activity == null) {
            return
        }

        // Fewer than two items shows the minimum tip; for example, one URI stops here. Together
        // with the next check, only lists of 2 to 50 items reach conversion.
        if(uriList.isNullOrEmpty() || uriList.size < 2) {
            val enough = activity.getString(app.editor.R.string.slideshow_select_min_tip)
            Toast.makeText(activity, enough, Toast.LENGTH_SHORT).show()
            return
        }

        // The limit 50 is also passed as the message's format argument, so a list of 51 shows the
        // maximum tip and launches nothing.
        if(uriList.size > 50) {
            val enough = activity.getString(app.editor.R.string.slideshow_select_max_tip, 50)
            Toast.makeText(activity, enough, Toast.LENGTH_SHORT).show()
            return
        }

        convertThenInvoke(activity, uriList) {
            launchSlideshowEditor(activity, it)
        }
    }

    override fun startCollage(
        activity: Activity?,
        uriList: ArrayList<Uri>?
    ) {
        if (activity == null || uriList.isNullOrEmpty()) {
            return
        }

        val metaScope = CoroutineScope(Dispatchers.IO)
        metaScope.launch {
            try {
                val contentResolver = activity.contentResolver
                // mapNotNull keeps input order and drops each URI whose query throws, returns no
                // row or has a null DATA value, so three URIs with one unreadable give two paths.
                val paths = uriList.mapNotNull { uri ->
                    kotlin.runCatching {
                        contentResolver.query(uri, null, null, null, null)
                            ?.use { cursor ->
                                if (cursor.moveToNext()) {
                                    return@use cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))
                                }
                                return@use null
                            }
                    }.getOrNull()
                }.toTypedArray()

                withContext(Dispatchers.Main) {
                    // When no path survives, no screen opens and nothing is shown to the user.
                    if (paths.isNotEmpty()) {
                        SimpleCollageActivity.start(activity, paths, 0)
                    }
                }
            } catch (e: Exception) {
                // Failures outside the per-URI runCatching, including an error thrown while
                // starting the activity, are only logged.
                Log.e(TAG, "go2Collage exception", e)
            }
        }
    }

    override fun onImageEdit(activity: Activity?, uri: Uri?, filePath: String?, index: Int) {
        if(activity == null || uri == null) {
            return
        }

        // androidx.startup creates the initializer's component once and returns the cached
        // instance on later calls. The cast throws if that component is not a SubscriptionManager.
        val sm: SubscriptionManager = AppInitializer
            .getInstance(activity)
            .initializeComponent(InAppBillingAndAdsInitializer::class.java) as SubscriptionManager

        // The editor opens only from the callback given to launchPurchase. The call passes this
        // launcher so the companion helper can reach the private queryDataPath.
        sm.launchPurchase(activity) {
            startImageEdit(this, activity, uri)
        }
    }

    override fun onVideoEdit(
        activity: Activity?,
        uri: Uri?,
        filePath: String?,
        filePath1: String?,
        index: Int
    ) {
        if(activity == null || uri == null) {
            return
        }

        val sm: SubscriptionManager = AppInitializer
            .getInstance(activity)
            .initializeComponent(InAppBillingAndAdsInitializer::class.java) as SubscriptionManager

        sm.launchPurchase(activity) {
            startVideoEdit(this, activity, uri)
        }
    }

    /**
     * Resolves each URI to a (mimeType, path) pair on an IO coroutine, then runs work on the main
     * thread. Pairs keep input order, and a URI is skipped when its query throws, returns a null
     * or empty cursor, or lacks either value. work still runs with an empty list when every URI is
     * skipped, and any exception it throws is logged rather than propagated.
     */
    fun convertThenInvoke(
        activity: Activity,
        uriList: List<Uri>,
        work: (List<Pair<String, String>>) -> Unit
    ) {
        val metaScope = CoroutineScope(Dispatchers.IO)
        metaScope.launch {
            try {
                val contentResolver = activity.contentResolver
                val uriArray = arrayListOf<Pair<String, String>>()
                uriList.forEach { uri ->
                    kotlin.runCatching {
                        contentResolver.query(uri, null, null, null, null)
                            ?.use { cursor ->
                                if (cursor.moveToNext()) {
                                    val dataColumn =
                                        cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                                    val typeColumn =
                                        cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)
                                    val filePath = cursor.getString(dataColumn)
                                    val mimeType = cursor.getString(typeColumn)
                                    // Both values are required because the editors build each
                                    // media item from the pair, using first as the MIME type and
                                    // second as the path.
                                    if (filePath != null && mimeType != null) {
                                        uriArray.add(mimeType to filePath)
                                    }
                                }
                            }
                    }
                }

                withContext(Dispatchers.Main) {
                    work(uriArray)
                }
            } catch (e: Exception) {
                Log.e(TAG, "convertToSimpleMediaList exception", e)
            }
        }
    }

    /**
     * Blocking lookup of the DATA column for one URI. It returns null for a missing cursor, an
     * empty cursor or any thrown error, so callers must run it off the main thread and check the
     * result.
     */
    private fun queryDataPath(activity: Activity, uri: Uri): String? {
        val contentResolver = activity.contentResolver
        return kotlin.runCatching {
            contentResolver.query(uri, null, null, null, null)
                ?.use { cursor ->
                    if (cursor.moveToNext()) {
                        return@use cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))
                    }
                    return@use null
                }
        }.getOrNull()
    }

    companion object {
        val TAG: String = MediaLauncher::class.java.simpleName

        /**
         * Maps each pair to a template media item, using first as the MIME type and second as the
         * path, and asks the template screen to convert video.
         */
        private fun launchTemplateEditor(activity: Activity, list: List<Pair<String, String>>) {
            val mediaList = list.map {
                SimpleTemplateMedia(mimeType = it.first, path = it.second)
            }
            SimpleTemplateActivity.startActivity(
                activity = activity,
                mediaItems = ArrayList(mediaList),
                needConvertVideo = true
            )
        }

        /**
         * Uses the same mapping as the template launcher, feeding the slideshow editor with video
         * conversion turned on.
         */
        private fun launchSlideshowEditor(activity: Activity, list: List<Pair<String, String>>) {
            val mediaList = list.map {
                SimpleMedia(mimeType = it.first, path = it.second)
            }
            SlideshowEditorActivity.launch(
                activity = activity,
                mediaItems = ArrayList(mediaList),
                needConvertVideo = true
            )
        }

        /**
         * Resolves the path on IO and starts the editor on the main thread only when that path is
         * non-empty. A launch failure is logged instead of propagating.
         */
        private fun startImageEdit(mediaLauncher: MediaLauncher, activity: Activity, uri: Uri) {
            val metaScope = CoroutineScope(Dispatchers.IO)
            metaScope.launch {
                val path: String? = mediaLauncher.queryDataPath(activity, uri)
                if(path.isNullOrEmpty()) {
                    Log.w(TAG, "onImageEdit: resolved path is null or empty for uri=$uri")
                    return@launch
                }

                withContext(Dispatchers.Main) {
                    try {
                        // 1 opens the editor in image mode
                        SimpleEditorLauncher.launch(activity, path, 1)
                    } catch (exception: Exception) {
                        Log.e(TAG, "onImageEdit start editor exception", exception)
                    }
                }
            }
        }

        /**
         * Mirrors startImageEdit for video: a null or empty path logs a warning and stops before
         * any switch to the main thread.
         */
        private fun startVideoEdit(mediaLauncher: MediaLauncher, activity: Activity, uri: Uri) {
            val metaScope = CoroutineScope(Dispatchers.IO)
            metaScope.launch {
                val filePath: String? = mediaLauncher.queryDataPath(activity, uri)
                if(filePath.isNullOrEmpty()) {
                    Log.w(TAG, "onImageEdit: resolved path is null or empty for uri=$uri")
                    return@launch
                }

                withContext(Dispatchers.Main) {
                    try {
                        // 0 opens the editor in video mode
                        SimpleEditorLauncher.launch(activity, filePath, 0)
                    } catch (exception: Exception) {
                        Log.e(TAG, "onVideoEdit start editor exception", exception)
                    }
                }
            }
        }
    }
}
