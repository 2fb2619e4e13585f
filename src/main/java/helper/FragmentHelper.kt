/*
 * Turns gallery items into content URIs and hands them to the system: the media store's write,
 * trash and delete consent dialogs, a share chooser, and this app's own edit screen. Each consent
 * method has the media store build a PendingIntent and launches its sender through the fragment,
 * so the user's answer arrives in that fragment's onActivityResult under the given request code.
 * canEditImage and canEditVideo tell a caller whether startEditor can find an activity to open. No
 * state is kept between calls.
 */
package helper

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import androidx.fragment.app.Fragment
import fenvaro.gallery.data.structure.bean.MediaItem

/**
 * The detail screen's requests that leave it: the media store's consent dialogs (Android 11+),
 * sharing, and the photo editor.
 */
object FragmentHelper {
    private const val TAG = "FragmentHelper"

    /**
     * Falls back to the activity when the fragment has no context, as after it is detached.
     */
    @JvmStatic
    fun getPopupThemeContext(fragment: Fragment, activity: Activity): Context = fragment.context ?: activity

    /**
     * An item whose getUri() gives null is left out, so the dialog can cover fewer items than were
     * passed.
     */
    private fun uris(items: List<MediaItem>) = items.mapNotNull { it.getUri() }

    /**
     * Shared path of the three consent requests; create receives the URI list and returns the
     * media store's PendingIntent.
     */
    private fun request(fragment: Fragment, items: List<MediaItem>, requestCode: Int, create: (List<Uri>) -> android.app.PendingIntent) {
        // Below Android 11 these media store requests do not exist, so the call does nothing and
        // no result ever comes back.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return
        try {
            val pending = create(uris(items))
            // Launching the sender rather than the PendingIntent itself routes the user's answer
            // back to this fragment under requestCode.
            fragment.startIntentSenderForResult(pending.intentSender, requestCode, null, 0, 0, 0, null)
        } catch (e: Exception) {
            // A failure to build or launch the request is only logged, so the caller gets no
            // result for that request code.
            Log.e(TAG, "consent $requestCode: $e")
        }
    }

    /** Moving to the private folder removes the items from the store: a write grant. */
    @JvmStatic
    fun requestPrivate(fragment: Fragment, items: List<MediaItem>, requestCode: Int) = requestWrite(fragment, items, requestCode)

    @JvmStatic
    fun requestWrite(fragment: Fragment, items: List<MediaItem>, requestCode: Int) =
        request(fragment, items, requestCode) { MediaStore.createWriteRequest(fragment.requireContext().contentResolver, it) }

    /**
     * The true flag asks the store to move the items to its trash rather than take them out of it.
     */
    @JvmStatic
    fun requestTrash(fragment: Fragment, items: List<MediaItem>, requestCode: Int) =
        request(fragment, items, requestCode) { MediaStore.createTrashRequest(fragment.requireContext().contentResolver, it, true) }

    @JvmStatic
    fun requestDelete(fragment: Fragment, items: List<MediaItem>, requestCode: Int) =
        request(fragment, items, requestCode) { MediaStore.createDeleteRequest(fragment.requireContext().contentResolver, it) }

    @JvmStatic
    fun share(fragment: Fragment, uri: Uri, mimeType: String?) {
        val send = Intent(Intent.ACTION_SEND)
            .setType(mimeType ?: "*/*")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The read grant on the intent lets the chosen app open the content URI; a null title
        // leaves the chooser's default heading.
        fragment.startActivity(Intent.createChooser(send, null))
    }

    /**
     * setPackage limits the edit intent to this app's own activities.
     */
    private fun editIntent(context: Context, type: String) =
        Intent(Intent.ACTION_EDIT).setType(type).setPackage(context.packageName)

    /** An editor of this app takes images. */
    @JvmStatic
    fun canEditImage(context: Context): Boolean =
        editIntent(context, "image/*").resolveActivity(context.packageManager) != null

    @JvmStatic
    fun canEditVideo(context: Context): Boolean =
        editIntent(context, "video/*").resolveActivity(context.packageManager) != null

    /** Opens the item in this app's editor; its result comes back under requestCode. */
    @JvmStatic
    fun startEditor(fragment: Fragment, item: MediaItem, requestCode: Int) {
        // A fragment with no context opens nothing.
        val context = fragment.context ?: return
        val intent = editIntent(context, item.getMimeType() ?: "image/*")
            .setDataAndType(item.getUri(), item.getMimeType() ?: "image/*")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The editor's answer comes back to this fragment's onActivityResult under requestCode.
        try {
            fragment.startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            // With no matching editor the tap is only logged.
            Log.e(TAG, "startEditor: $e")
        }
    }
}
