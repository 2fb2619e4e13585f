/*
 * Holds the columns the gallery reads for one photo or video, plus where a private or recycled
 * copy of its file lies, its favourite flag, its caption and its place names. An item starts from
 * an id and is filled from a cursor row by readColumns, copied field by field, or rebuilt from a
 * parcel. Subclasses supply the table URI, the copy, the URIs, deletion and the row to write back.
 * Items sort newest first by sortKey. Two items are equal when their class, id, path, modified
 * date and size all match.
 */
package fenvaro.gallery.data.structure.bean

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore.MediaColumns
import java.io.File

/**
 * A MediaStore photo or video: the columns the gallery reads, and where a private or recycled copy
 * of the file lies. Subclasses name their MediaStore table.
 */
abstract class MediaItem : GalleryItem, Parcelable, Cloneable {
    private var id: Int
    private var title: String? = null
    private var fileName: String? = null
    private var mimeType: String? = null
    private var bucketId: Long = 0
    private var bucketDisplayName: String? = null
    private var dateTaken: Long = 0
    private var dateAdded: Long = 0
    private var dateModified: Long = 0
    private var width: Int = 0
    private var height: Int = 0
    /**
     * Together with longitude, 0.0 stands for no coordinates, so location returns null for exactly
     * 0, 0.
     */
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0
    private var size: Long = 0
    /**
     * Never null; an empty string stands for an unknown path, which the parcel constructor also
     * falls back to.
     */
    private var dataPath: String = ""
    /**
     * A non-null value marks the item private through isPrivate, and ImageItem prefers this path
     * over recyclePath.
     */
    private var privatePath: String? = null
    private var recyclePath: String? = null
    private var favorite = false

    /** The user's caption (label) of the item; null when it has none. */
    var caption: String? = null

    /**
     * Every other field keeps its default until readColumns or a setter fills it.
     */
    constructor(id: Int) {
        this.id = id
    }

    /**
     * Copies every field declared above, caption included, so a copy keeps its private and
     * recycled state.
     */
    constructor(other: MediaItem) {
        id = other.id
        title = other.title
        fileName = other.fileName
        mimeType = other.mimeType
        bucketId = other.bucketId
        bucketDisplayName = other.bucketDisplayName
        dateTaken = other.dateTaken
        dateAdded = other.dateAdded
        dateModified = other.dateModified
        width = other.width
        height = other.height
        latitude = other.latitude
        longitude = other.longitude
        size = other.size
        dataPath = other.dataPath
        privatePath = other.privatePath
        recyclePath = other.recyclePath
        favorite = other.favorite
        caption = other.caption
    }

    /**
     * Reads in the same order writeToParcel writes; changing one side alone shifts every later
     * field. A null data path becomes an empty string.
     */
    constructor(parcel: Parcel) {
        id = parcel.readInt()
        title = parcel.readString()
        fileName = parcel.readString()
        mimeType = parcel.readString()
        bucketId = parcel.readLong()
        bucketDisplayName = parcel.readString()
        dateTaken = parcel.readLong()
        dateAdded = parcel.readLong()
        dateModified = parcel.readLong()
        width = parcel.readInt()
        height = parcel.readInt()
        latitude = parcel.readDouble()
        longitude = parcel.readDouble()
        size = parcel.readLong()
        dataPath = parcel.readString() ?: ""
        privatePath = parcel.readString()
        recyclePath = parcel.readString()
        // Stored as an int, 1 for true and 0 for false; any non-zero value reads as true.
        favorite = parcel.readInt() != 0
        caption = parcel.readString()
    }

    /**
     * The place names are not written, so they are null on the receiving side.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(title)
        dest.writeString(fileName)
        dest.writeString(mimeType)
        dest.writeLong(bucketId)
        dest.writeString(bucketDisplayName)
        dest.writeLong(dateTaken)
        dest.writeLong(dateAdded)
        dest.writeLong(dateModified)
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        dest.writeLong(size)
        dest.writeString(dataPath)
        dest.writeString(privatePath)
        dest.writeString(recyclePath)
        dest.writeInt(if (favorite) 1 else 0)
        dest.writeString(caption)
    }

    /** Fills the fields from a MediaStore row; columns the projection lacks stay as they are. */
    fun readColumns(c: Cursor) {
        // Null when the cursor lacks the column or the column holds NULL; either way the field
        // keeps its current value.
        fun index(name: String) = c.getColumnIndex(name).takeIf { it >= 0 && !c.isNull(it) }
        index(MediaColumns.TITLE)?.let { title = c.getString(it) }
        index(MediaColumns.DISPLAY_NAME)?.let { fileName = c.getString(it) }
        index(MediaColumns.MIME_TYPE)?.let { mimeType = c.getString(it) }
        index(MediaColumns.BUCKET_ID)?.let { bucketId = c.getLong(it) }
        index(MediaColumns.BUCKET_DISPLAY_NAME)?.let { bucketDisplayName = c.getString(it) }
        index(MediaColumns.DATE_TAKEN)?.let { dateTaken = c.getLong(it) }
        index(MediaColumns.DATE_ADDED)?.let { dateAdded = c.getLong(it) }
        index(MediaColumns.DATE_MODIFIED)?.let { dateModified = c.getLong(it) }
        index(MediaColumns.WIDTH)?.let { width = c.getInt(it) }
        index(MediaColumns.HEIGHT)?.let { height = c.getInt(it) }
        index(MediaColumns.SIZE)?.let { size = c.getLong(it) }
        index(MediaColumns.DATA)?.let { dataPath = c.getString(it) }
        // Any non-zero value counts as a favourite.
        index(MediaColumns.IS_FAVORITE)?.let { favorite = c.getInt(it) != 0 }
    }

    fun getId(): Int = id
    fun getMediaTitle(): String? = title
    fun getFileName(): String? = fileName
    fun getMimeType(): String? = mimeType
    fun getBucketId(): Long = bucketId
    fun getBucketDisplayName(): String? = bucketDisplayName
    fun getDateTaken(): Long = dateTaken
    fun getDateAdded(): Long = dateAdded
    fun getDateModified(): Long = dateModified
    fun getWidth(): Int = width
    fun getHeight(): Int = height
    fun getLatitude(): Double = latitude
    fun getLongitude(): Double = longitude
    fun getSize(): Long = size
    fun getDataPath(): String = dataPath
    fun getPrivatePath(): String? = privatePath
    fun getRecyclePath(): String? = recyclePath
    /**
     * Both flags come from the paths alone. An item can be both private and recycled, and
     * ImageItem then serves the private copy.
     */
    fun isPrivate(): Boolean = privatePath != null
    fun isRecycled(): Boolean = recyclePath != null
    fun isFavorite(): Boolean = favorite

    /** Where the item was taken, as "latitude, longitude"; null without coordinates. */
    val location: String?
        get() = if (latitude != 0.0 || longitude != 0.0) "$latitude, $longitude" else null

    /** Place names of the location; filled only where a geocoded place is known, else null. */
    var country: String? = null
    var province: String? = null
    var city: String? = null
    var district: String? = null

    fun setFavorite(favorite: Boolean) {
        this.favorite = favorite
    }

    /**
     * The path is part of hashCode, so change it only while the item is not held in a hash set or
     * used as a map key.
     */
    fun setDataPath(path: String) {
        dataPath = path
    }

    fun setFileName(name: String?) {
        fileName = name
    }

    /** The folder the file lies in, as the album pages name it ("/DCIM/Camera"). */
    fun getParentPath(): String = File(dataPath).parent ?: ""

    /** Newest first: the date taken, else the date modified (seconds) in ms. */
    fun sortKey(): Long = if (dateTaken > 0) dateTaken else dateModified * 1000

    /**
     * clone returns this, so it must give an item of the same subclass, or equals will not match
     * the original.
     */
    abstract fun copy(): MediaItem
    abstract fun getBaseUri(): Uri
    abstract fun getItemUri(): Uri
    abstract fun getUri(): Uri?
    abstract fun getUri(context: Context?): Uri?
    abstract fun delete(resolver: ContentResolver): Boolean
    abstract fun toContentValues(): ContentValues

    /**
     * Delegates to copy rather than Object.clone, so subclasses only need to implement copy.
     */
    public override fun clone(): Any = copy()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Items of different subclasses never match, even with the same id.
        if (other !is MediaItem || other.javaClass != javaClass) return false
        // The modified date and size are compared too, so the item for an edited file no longer
        // equals the item read before the edit.
        return id == other.id && dataPath == other.dataPath && dateModified == other.dateModified && size == other.size
    }

    /**
     * Uses only fields that equals compares, so equal items always share a hash.
     */
    override fun hashCode(): Int = 31 * id + dataPath.hashCode()

    companion object {
        // Comparing b to a sorts in descending order: sort keys 2000 and 1000 put the 2000 item
        // first. An item without a date taken is keyed by dateModified times 1000, so 1500 s
        // becomes 1500000 ms.
        private val COMPARATOR = Comparator<MediaItem> { a, b -> b.sortKey().compareTo(a.sortKey()) }

        /** Newest first, by sortKey. */
        fun comparator(): Comparator<MediaItem> = COMPARATOR
    }
}
