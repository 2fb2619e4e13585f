package handler

import android.app.Activity
import android.content.Context
import android.net.Uri

/**
 * What a host gallery hands its picked media to: the template, slideshow and collage editors, and
 * the image and video editors for one item.
 */
interface MediaHandler {
    fun canHandle(context: Context?): Boolean

    fun openTemplateEditor(activity: Activity?, uriList: ArrayList<Uri>?)

    fun openSlideshowEditor(activity: Activity?, uriList: ArrayList<Uri>?)

    fun startCollage(activity: Activity?, uriList: ArrayList<Uri>?)

    fun onImageEdit(activity: Activity?, uri: Uri?, filePath: String?, index: Int)

    fun onVideoEdit(activity: Activity?, uri: Uri?, filePath: String?, filePath1: String?, index: Int)
}
