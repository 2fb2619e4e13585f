/*
 * Describes one video row from the platform media store, adding duration and resolution to the
 * shared MediaItem fields. The companion builds the column projection used to query videos, with
 * extra columns chosen by platform version, and also rebuilds items from a Parcel. getUri picks a
 * file Uri or a content Uri from the item's private and recycled state. toContentValues and delete
 * map the item back onto its store row and its file on disk. Parceling appends duration and
 * resolution after the parent's fields, in the order the Parcel constructor reads them.
 */
package fenvaro.gallery.data.structure.bean

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.core.os.BuildCompat
import java.io.File

open class VideoItem : MediaItem {


    private var duration: Long = 0
    private var resolution: String? = null


    constructor(id: Int) : super(id)

    /**
     * Copies the parent's fields through its copy constructor, then the two video fields. copy and
     * clone both go through here.
     */
    constructor(other: VideoItem) : super(other) {
        duration = other.duration
        resolution = other.resolution
    }

    /**
     * The parent reads its fields first, so these reads must follow writeToParcel's order:
     * duration, then resolution.
     */
    constructor(parcel: Parcel) : super(parcel) {
        duration = parcel.readLong()
        resolution = parcel.readString()
    }

    companion object CREATOR : Parcelable.Creator<VideoItem> {
        /**
         * Returns the same array instance on every call; it is built once when the companion
         * initializes.
         */
        fun getProjection(): Array<String> = projectionArray
        /**
         * Fifteen base columns. This list must be initialized before projectionArray, which
         * appends to it, so the declaration order matters.
         */
        private val projection = (arrayOf(
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.RESOLUTION,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DATA,
        )).toMutableList()

        // The extra columns depend on the platform version
        private val projectionArray: Array<String> = Build.VERSION.SDK_INT.let {
            // On R and later, one extra column makes 16. Below Q, latitude and longitude make 17.
            // On Q itself, the 15 base columns stay as they are.
            if (BuildCompat.isAtLeastR()) {
                projection.add(MediaStore.Video.Media.DATE_EXPIRES)
                projection.toTypedArray()
            } else {
                if (it < Build.VERSION_CODES.Q) {
                    projection.add(MediaStore.Video.Media.LATITUDE)
                    projection.add(MediaStore.Video.Media.LONGITUDE)
                }
                projection.toTypedArray()
            }
        }

        override fun createFromParcel(parcel: Parcel): VideoItem {
            return VideoItem(parcel)
        }

        override fun newArray(size: Int): Array<VideoItem?> {
            return arrayOfNulls(size)
        }
    }


    fun getDuration(): Long {
        return this.duration
    }

    fun getResolution(): String? {
        return this.resolution
    }

    fun setDuration(duration: Long) {
        this.duration = duration
    }

    fun setResolution(resolution: String?) {
        this.resolution = resolution
    }

    override fun copy(): VideoItem {
        return VideoItem(this)
    }

    override fun clone(): Any {
        return copy()
    }

    override fun getBaseUri(): Uri {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI
    }

    override fun getItemUri(): Uri {
        return Uri.withAppendedPath(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            getId().toString()
        )
    }

    override fun getUri(): Uri? {
        // Private items resolve to a file Uri from their private path. Recycled items get a
        // content Uri by id on R and later, and a file Uri from the recycle path before R. All
        // others get the content Uri by id. A missing path returns null.
        if (isPrivate()) {
            return Uri.fromFile(File(getPrivatePath() ?: return null))
        } else if (isRecycled()) {
            if (BuildCompat.isAtLeastR()) {
                return Uri.withAppendedPath(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    getId().toString()
                )
            }
            return Uri.fromFile(File(getRecyclePath() ?: return null))
        }
        return Uri.withAppendedPath(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            getId().toString()
        )
    }

    override fun getUri(context: Context?): Uri? {
        // Makes the same choice as getUri(), but file paths are wrapped through a FileProvider
        // whose authority is the package name plus ".fileprovider". context must be non-null on
        // those branches, or the !! throws.
        if (isPrivate()) {
            val file = File(getPrivatePath() ?: return null)
            return FileProvider.getUriForFile(
                context!!,
                context.packageName + ".fileprovider",
                file
            )
        } else if (isRecycled()) {
            if (BuildCompat.isAtLeastR()) {
                return Uri.withAppendedPath(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    getId().toString()
                )
            }
            val file = File(getRecyclePath() ?: return null)
            return FileProvider.getUriForFile(
                context!!,
                context.packageName + ".fileprovider",
                file
            )
        }
        return Uri.withAppendedPath(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            getId().toString()
        )
    }

    override fun delete(resolver: ContentResolver): Boolean {
        // Removes the store row by id first, then the file on disk. Returns the file deletion
        // result, or true when no file exists at the data path.
        try {
            resolver.delete(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                "${MediaStore.Video.Media._ID}=?",
                arrayOf("${getId()}")
            )
        } catch (e: Exception) {
            // The file is removed below even if the MediaStore row could not be
        }
        val file = File(getDataPath())

        if (file.exists()) {
            return file.delete()
        }
        return true
    }

    override fun toContentValues(): ContentValues {
        ContentValues().apply {
            put(MediaStore.Video.Media._ID, getId())
            put(MediaStore.Video.Media.TITLE, getMediaTitle())
            put(MediaStore.Video.Media.DISPLAY_NAME, getFileName())
            put(MediaStore.Video.Media.MIME_TYPE, getMimeType())
            // BUCKET_ID is written only when the absolute bucket id is above zero: -5 and 5 both
            // qualify, 0 does not.
            Math.abs(getBucketId()).let {
                if (it > 0) {
                    put(MediaStore.Video.Media.BUCKET_ID, getBucketId())
                } else {
                    remove(MediaStore.Video.Media._ID)
                }
            }
            put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, getBucketDisplayName())
            put(MediaStore.Video.Media.DATE_TAKEN, getDateTaken())
            put(MediaStore.Video.Media.DATE_ADDED, getDateAdded())
            put(MediaStore.Video.Media.DATE_MODIFIED, getDateModified())
            put(MediaStore.Video.Media.WIDTH, getWidth())
            put(MediaStore.Video.Media.HEIGHT, getHeight())
            put(MediaStore.Video.Media.RESOLUTION, resolution)
            // Latitude and longitude are written only below Q, the same versions where the
            // projection reads them.
            Build.VERSION.SDK_INT.let {
                if (it < Build.VERSION_CODES.Q) {
                    put(MediaStore.Video.Media.LATITUDE, getLatitude())
                    put(MediaStore.Video.Media.LONGITUDE, getLongitude())
                }
            }
            put(MediaStore.Video.Media.DURATION, duration)
            put(MediaStore.Video.Media.SIZE, getSize())
            // The file path column is written only below R, although the projection includes it on
            // every version.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                put(MediaStore.Video.Media.DATA, getDataPath())
            }
        }.let {
            return it
        }
    }

    override fun equals(other: Any?): Boolean {
        // If other is not a video, the comparison falls back to MediaItem. Two videos must have
        // the same duration before the parent's check runs.
        other as? VideoItem ?: return super.equals(other)

        if (other.duration != duration) return false
        return super.equals(other)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Parent fields go first so the Parcel constructor, which calls super(parcel) before its
        // own reads, stays aligned.
        super.writeToParcel(dest, flags)
        dest.writeLong(duration)
        dest.writeString(resolution)
    }


}
