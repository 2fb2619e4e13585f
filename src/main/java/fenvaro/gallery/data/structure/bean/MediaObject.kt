/*
 * Holds the shared metadata of a media entry (title, names, path and three epoch timestamps) and
 * orders entries by a date built from the taken time. The fields are plain values set one at a
 * time after construction. getDate reads dateTaken only once, so dateTaken should be set before
 * the first date comparison.
 */
package fenvaro.gallery.data.structure.bean

import android.text.TextUtils
import java.sql.Date

abstract class MediaObject : Comparable<MediaObject> {

    companion object {
        private const val TAG = "MediaObject"
    }

    private var date: Date? = null
    private var title: String? = null
    private var displayName: String? = null
    private var bucketName: String? = null
    private var dateTaken: Long = 0L
    private var dateAdded: Long = 0L
    private var dateModified: Long = 0L
    private var path: String? = null


    fun getTitle(): String? {
        return title
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setPath(path: String?) {
        this.path = path
    }

    fun getPath(): String? {
        return path
    }


    /**
     * Ordering is ascending by taken time, so an item taken at 1000 ms sorts before one taken at
     * 2000 ms. compareTo delegates here, so a subclass override also changes sorting.
     */
    open fun compareByDate(other: MediaObject): Int {
        getDate()?.let {
            return it.compareTo(other.getDate())
        }
        return -1
    }

    override fun compareTo(other: MediaObject): Int {
        return compareByDate(other)
    }


    /**
     * Matches on display name, bucket name, title and path only, and ignores all dates.
     * TextUtils.equals counts two nulls as equal, so two items with all four fields unset match.
     */
    fun isSameMedia(other: MediaObject): Boolean {
        if (TextUtils.equals(other.displayName, displayName) &&
            TextUtils.equals(other.bucketName, bucketName) &&
            TextUtils.equals(other.title, title) &&
            TextUtils.equals(other.path, path)
        ) {
            return true
        }
        return false
    }

    override fun equals(other: Any?): Boolean {
        if (other !is MediaObject) return false
        if (dateTaken != other.dateTaken) return false
        if (dateAdded != other.dateAdded) return false
        if (dateModified != other.dateModified) return false
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    /**
     * The Date is built from dateTaken on the first call and then kept. A later setDateTaken does
     * not refresh it.
     */
    fun getDate(): Date? {
        if (date == null) {
            date = Date(dateTaken)
        }
        return date
    }

    fun getDateAdded(): Long {
        return dateAdded
    }

    fun getDateModified(): Long {
        return dateModified
    }

    fun getDateTaken(): Long {
        return dateTaken
    }

    fun getDisplayName(): String? {
        return displayName
    }

    fun getBucketName(): String? {
        return bucketName
    }

    /**
     * Index 0 gives the path and 1 gives the title. Any other value, such as -1 or 2, gives the
     * display name.
     */
    fun getStringByIndex(i: Int): String? {
        if (i == 0) {
            return path
        }
        if (i == 1) {
            return title
        }
        return displayName
    }

    fun setDateAdded(dateAdded: Long) {
        this.dateAdded = dateAdded
    }

    fun setDateModified(dateModified: Long) {
        this.dateModified = dateModified
    }

    fun setDateTaken(dateTaken: Long) {
        this.dateTaken = dateTaken
    }

    fun setDisplayName(displayName: String?) {
        this.displayName = displayName
    }

    fun setBucketName(bucketName: String?) {
        this.bucketName = bucketName
    }

}
