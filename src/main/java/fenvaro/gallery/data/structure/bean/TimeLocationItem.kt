/*
 * Carries a group of media items under one title, together with image, video and total counts, a
 * type code, a cover item and a summed file size. It is sent across process boundaries as a
 * Parcelable. writeToParcel and the Parcel constructor must keep the same field order. equals and
 * hashCode use the same eight fields, so equal groups hash alike.
 */
package fenvaro.gallery.data.structure.bean

import android.os.Parcel
import android.os.Parcelable

class TimeLocationItem(
    private var title: String? = null,
    private var count: Int = 0,
    private var imageCount: Int = 0,
    private var videoCount: Int = 0,
    private var type: Int = 0,
    private var cover: MediaItem? = null,
    private var mediaList: MutableList<MediaItem> = ArrayList(),
    private var fileSize: Long = 0
) : Parcelable {


    /**
     * The platform uses this to rebuild items from a Parcel, and it delegates to the Parcel
     * constructor below.
     */
    companion object CREATOR : Parcelable.Creator<TimeLocationItem> {
        override fun createFromParcel(parcel: Parcel): TimeLocationItem {
            return TimeLocationItem(parcel)
        }

        override fun newArray(size: Int): Array<TimeLocationItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return "TimeLocationItem(title=$title, count=$count, imageCount=$imageCount, videoCount=$videoCount, type=$type, cover=$cover, mediaList=$mediaList, fileSize=$fileSize)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeInt(count)
        parcel.writeInt(imageCount)
        parcel.writeInt(videoCount)
        parcel.writeInt(type)
        // A 0/1 marker comes before the cover so the reader knows whether a nested parcelable
        // follows. Without it, a null cover would shift the read of fileSize.
        parcel.writeInt(if (cover == null) 0 else 1)
        cover?.let {
            parcel.writeParcelable(cover, flags)
        }
        // mediaList is not part of the parcel, so a rebuilt item starts with the default empty
        // list.
        parcel.writeLong(fileSize)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TimeLocationItem) return false

        if (title != other.title) return false
        if (count != other.count) return false
        if (imageCount != other.imageCount) return false
        if (videoCount != other.videoCount) return false
        if (type != other.type) return false
        if (cover != other.cover) return false
        if (mediaList != other.mediaList) return false
        if (fileSize != other.fileSize) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds each field in with the multiplier 31. For example, a null title gives 0, then
        // count 3 gives 3, then imageCount 1 gives 3*31+1 = 94.
        var result = title?.hashCode() ?: 0
        result = 31 * result + count.hashCode()
        result = 31 * result + imageCount.hashCode()
        result = 31 * result + videoCount.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + (cover?.hashCode() ?: 0)
        result = 31 * result + mediaList.hashCode()
        result = 31 * result + fileSize.hashCode()
        return result
    }

    /**
     * Starts from the primary constructor's defaults and overwrites them in the order they were
     * written. cover stays null when the marker read is 0, and MediaItem's class loader creates
     * the nested item.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        count = parcel.readInt()
        imageCount = parcel.readInt()
        videoCount = parcel.readInt()
        type = parcel.readInt()
        if (parcel.readInt() == 1) {
            cover = parcel.readParcelable<MediaItem>(MediaItem::class.java.classLoader)
        }
        fileSize = parcel.readLong()
    }

    fun getTitle(): String? {
        return title
    }

    fun getCount(): Int {
        return count
    }

    fun setCount(count: Int) {
        this.count = count
    }

    fun getImageCount(): Int {
        return imageCount
    }

    fun setImageCount(imageCount: Int) {
        this.imageCount = imageCount
    }

    fun getVideoCount(): Int {
        return videoCount
    }

    fun setVideoCount(videoCount: Int) {
        this.videoCount = videoCount
    }

    fun getType(): Int {
        return type
    }

    fun getCover(): MediaItem? {
        return cover
    }

    /**
     * Returns the stored list itself, so caller changes show up in this item's equals and
     * hashCode.
     */
    fun getMediaList(): MutableList<MediaItem> {
        return mediaList
    }

    fun getFileSize(): Long {
        return fileSize
    }

    fun setFileSize(fileSize: Long) {
        this.fileSize = fileSize
    }
}
