/*
 * Specializes MediaItem for the MediaStore images table. It names that table's URI, gives the
 * column list to query it with, and turns an item into a row or a URI. The companion is the
 * Parcelable creator that rebuilds items from a parcel, and copy goes through the copy
 * constructor. Where the file lies decides the URI: a private or recycled copy is served from its
 * file, and any other item from its MediaStore row.
 */
package fenvaro.gallery.data.structure.bean

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File

/** A MediaStore photo. */
open class ImageItem : MediaItem {
    /**
     * Only the id is set here; the other columns come later through readColumns.
     */
    constructor(id: Int) : super(id)
    constructor(other: ImageItem) : super(other)
    constructor(parcel: Parcel) : super(parcel)

    companion object CREATOR : Parcelable.Creator<ImageItem> {
        // The columns to query the images table with. readColumns fills only the columns it finds,
        // so a column dropped here leaves its field at its default.
        private val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.TITLE,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATA,
        )

        fun getProjection(): Array<String> = projection

        override fun createFromParcel(parcel: Parcel): ImageItem = ImageItem(parcel)

        override fun newArray(size: Int): Array<ImageItem?> = arrayOfNulls(size)
    }

    override fun copy(): ImageItem = ImageItem(this)

    override fun getBaseUri(): Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

    /**
     * For example, id 42 gives the images content URI with /42 appended.
     */
    override fun getItemUri(): Uri = Uri.withAppendedPath(getBaseUri(), getId().toString())

    override fun getUri(): Uri? {
        // A private copy wins over a recycled one; an item in neither place is served by its
        // MediaStore URI.
        val path = if (isPrivate()) getPrivatePath() else if (isRecycled()) getRecyclePath() else return getItemUri()
        return Uri.fromFile(File(path ?: return null))
    }

    override fun getUri(context: Context?): Uri? {
        val path = if (isPrivate()) getPrivatePath() else if (isRecycled()) getRecyclePath() else return getItemUri()
        // Files are shared through the FileProvider whose authority is the package name plus
        // .fileprovider. context is dereferenced only for a private or recycled item.
        return FileProvider.getUriForFile(context!!, context.packageName + ".fileprovider", File(path ?: return null))
    }

    override fun delete(resolver: ContentResolver): Boolean {
        try {
            // The row is matched by the item's id, passed as a selection argument.
            resolver.delete(getBaseUri(), "${MediaStore.Images.Media._ID}=?", arrayOf("${getId()}"))
        } catch (e: Exception) {
            // The file is removed below even if the MediaStore row could not be
        }
        // Returns true when the file is absent afterwards, whether or not it existed before.
        val file = File(getDataPath())
        return !file.exists() || file.delete()
    }

    /**
     * Carries the projection's columns other than DATA.
     */
    override fun toContentValues(): ContentValues = ContentValues().apply {
        put(MediaStore.Images.Media._ID, getId())
        put(MediaStore.Images.Media.TITLE, getMediaTitle())
        put(MediaStore.Images.Media.DISPLAY_NAME, getFileName())
        put(MediaStore.Images.Media.MIME_TYPE, getMimeType())
        put(MediaStore.Images.Media.BUCKET_ID, getBucketId())
        put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, getBucketDisplayName())
        put(MediaStore.Images.Media.DATE_TAKEN, getDateTaken())
        put(MediaStore.Images.Media.DATE_ADDED, getDateAdded())
        put(MediaStore.Images.Media.DATE_MODIFIED, getDateModified())
        put(MediaStore.Images.Media.WIDTH, getWidth())
        put(MediaStore.Images.Media.HEIGHT, getHeight())
        put(MediaStore.Images.Media.SIZE, getSize())
    }

    override fun describeContents(): Int = 0
}
