/*
 * Holds one sticker overlay: download type, file name, sticker type, thumbnail and local paths, an
 * SVG flag, and the transform array, rotation and frame that it passes to OverlayLayerEntity with
 * the tag "4". copy() and the Parcelable pair carry the same thirteen values, and writeToParcel
 * and createFromParcel must keep one order.
 */
package com.fenvaro.photo.simple.collage.model

import android.os.Parcel
import android.os.Parcelable

class StickerOverlayLayerEntity(
    override val id: Int,

    val downloadType: String,

    val fileName: String,

    val stickerType: Int,

    val thumbPath: String?,

    val localPath: String,

    val isSvg: Boolean,

    override val transformValue: FloatArray,

    override var rotate: Float,

    override val left: Float,

    override val top: Float,

    override val width: Float,

    override val height: Float
) : OverlayLayerEntity("4", id, transformValue, rotate, left, top, width, height) {
    /**
     * transformValue is passed by reference, so the copy and the original share one FloatArray,
     * and editing its entries through either changes both. rotate is taken at its current value
     * because it is a var.
     */
    override fun copy(): LayerEntity =
        StickerOverlayLayerEntity(
            id,
            downloadType,
            fileName,
            stickerType,
            thumbPath,
            localPath,
            isSvg,
            transformValue,
            rotate,
            left,
            top,
            width,
            height
        )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(downloadType)
        dest.writeString(fileName)
        dest.writeInt(stickerType)
        dest.writeString(thumbPath)
        dest.writeString(localPath)
        dest.writeInt(if (isSvg) 1 else 0)
        // writeFloatArray stores the length before the entries, and createFloatArray reads that
        // length to size the new array.
        dest.writeFloatArray(transformValue)
        dest.writeFloat(rotate)
        dest.writeFloat(left)
        dest.writeFloat(top)
        dest.writeFloat(width)
        dest.writeFloat(height)
    }

    class ParcelCreator : Parcelable.Creator<StickerOverlayLayerEntity> {
        override fun createFromParcel(source: Parcel): StickerOverlayLayerEntity {
            // The !! reads expect those strings to have been written non-null, so only thumbPath
            // may come back null. A parcel written in any other order fails here or yields shifted
            // values.
            return StickerOverlayLayerEntity(
                source.readInt(),
                source.readString()!!,
                source.readString()!!,
                source.readInt(),
                source.readString(),
                source.readString()!!,
                source.readInt() != 0,
                source.createFloatArray()!!,
                source.readFloat(),
                source.readFloat(),
                source.readFloat(),
                source.readFloat(),
                source.readFloat()
            )
        }

        override fun newArray(size: Int): Array<StickerOverlayLayerEntity?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StickerOverlayLayerEntity> = ParcelCreator()
    }
}
