/*
 * Carries the details of one sticker: its id, download type, file name, type code, thumbnail and
 * local paths, and whether it is SVG. writeToParcel and StickerParamsCreator turn these into a
 * Parcel and back, so both must keep the same field order.
 */
package com.fenvaro.collage.template.data.model

import android.os.Parcel
import android.os.Parcelable

data class CollageTemplateStickerParams(
    val id: Long,
    val downloadType: String,
    val fileName: String,
    val type: Int,
    val thumbPath: String,
    val localPath: String,
    val isSvg: Boolean,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(downloadType)
        dest.writeString(fileName)
        dest.writeInt(type)
        dest.writeString(thumbPath)
        dest.writeString(localPath)
        // Parcel is written with a plain int here, so the flag is stored as 1 or 0.
        dest.writeInt(if (isSvg) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CollageTemplateStickerParams> = StickerParamsCreator()

        class StickerParamsCreator : Parcelable.Creator<CollageTemplateStickerParams> {
            // Reads fields positionally in the write order. The !! throws if any string slot is
            // null. Any nonzero int decodes as isSvg true, so 1 becomes true and 0 becomes false.
            override fun createFromParcel(parcel: Parcel): CollageTemplateStickerParams {
                return CollageTemplateStickerParams(
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                )
            }

            override fun newArray(size: Int): Array<CollageTemplateStickerParams?> {
                return arrayOfNulls(size)
            }
        }
    }
}
