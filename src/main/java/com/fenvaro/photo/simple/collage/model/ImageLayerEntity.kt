/*
 * Represents an image layer: a content string plus rotation and a position and size box, with the
 * fixed type tag "2" handed to LayerEntity. It writes content and then the five floats, and
 * ImageLayerCreator reads them back in that order.
 */
package com.fenvaro.photo.simple.collage.model

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
class ImageLayerEntity(
    val content: String,
    override val rotate: Float,
    override val left: Float,
    override val top: Float,
    override val width: Float,
    override val height: Float
) : LayerEntity("2", rotate, left, top, width, height) {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageLayerEntity> = ImageLayerCreator()
    }

    override fun copy(): LayerEntity {
        return ImageLayerEntity(content, rotate, left, top, width, height)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The type tag is not written here; the constructor supplies it again when this class's own
     * creator rebuilds the layer, so the tag returns without being stored.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(content)
        dest.writeFloat(rotate)
        dest.writeFloat(left)
        dest.writeFloat(top)
        dest.writeFloat(width)
        dest.writeFloat(height)
    }

    class ImageLayerCreator : Parcelable.Creator<ImageLayerEntity> {
        override fun createFromParcel(parcel: Parcel): ImageLayerEntity {
            return ImageLayerEntity(
                parcel.readString()!!,
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<ImageLayerEntity?> {
            return arrayOfNulls(size)
        }
    }
}
